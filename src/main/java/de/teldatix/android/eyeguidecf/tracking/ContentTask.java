/*
 * Common base for the content AsyncTasks. It holds the ContentUpdater that performs the steps and
 * the callback that receives the outcome.
 */
package de.teldatix.android.eyeguidecf.tracking;

import android.os.AsyncTask;

abstract class ContentTask extends AsyncTask {
  final ContentUpdater installer;

  protected final UpdateCallback callback;

  protected ContentTask(ContentUpdater updater, UpdateCallback callback) {
    this.installer = updater;
    this.callback = callback;
  }

}
