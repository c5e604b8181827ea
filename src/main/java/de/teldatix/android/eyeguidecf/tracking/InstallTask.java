/*
 * Runs the first-time content installation in the background and reports progress in fixed steps.
 * doInBackground performs the ContentUpdater steps in order and publishes progress before each
 * group. It returns the first exception instead of throwing it. onPostExecute then either warns
 * through the callback or finishes initialization and signals that the content is ready.
 */
package de.teldatix.android.eyeguidecf.tracking;

import de.teldatix.android.eyeguidecf.StorageManager;

final class InstallTask extends ContentTask {
  /** The number of UpdateTarget values. With four targets the step is 25. */
  private final int typeCount = UpdateTarget.values().length;

  private final int progressStep = 100 / typeCount;

  public InstallTask(ContentUpdater updater, UpdateCallback callback) {
    super(updater, callback);
  }

  /**
   * Publishes the current value and returns the next one. With a step of 25, the five calls in
   * doInBackground publish 0, 25, 50, 75 and 100.
   */
  int advanceProgress(int progress) {
    publishProgress(progress);
    return progress + progressStep;
  }

  /**
   * Only when the app directory is missing is the app data directory wiped and all three saved
   * versions set to 0. installPack then sees version 0 for each pack.
   */
  void resetVersions() {
    if (!StorageManager.INSTANCE.isAppDirPresent()) {
      StorageManager.INSTANCE.clearDirectory(StorageManager.INSTANCE.appDataDir());
      installer.saveVersion(UpdateTarget.DATABASE, 0);
      installer.saveVersion(UpdateTarget.PICTURES, 0);
      installer.saveVersion(UpdateTarget.WEB, 0);
    }
  }

  protected void reportProgress(Integer... progress) {
    callback.onStep(null, UpdateKind.INIT, typeCount, progress[0]);
  }

  @Override
  protected Object doInBackground(Object... params) {
    Exception ex = null;
    try {
      int progress = 0;
      progress = advanceProgress(progress);
      resetVersions();
      installer.createNoMedia();
      progress = advanceProgress(progress);
      installer.prepareDatabase();
      installer.createTables();
      progress = advanceProgress(progress);
      installer.installPictures();
      progress = advanceProgress(progress);
      installer.installWeb();
      advanceProgress(progress);
    } catch (Exception e) {
      ex = e;
    }
    return ex;
  }

  @Override
  protected void onPostExecute(Object result) {
    if (result != null && result instanceof Exception) {
      callback.onWarning((Exception)result);
    } else {
      installer.finishInit();
      callback.onReady();
    }
  }

  @Override
  protected void onProgressUpdate(Object[] progress) {
    // AsyncTask hands progress over as an array, and only its first element is forwarded.
    reportProgress((Integer) progress[0]);
  }
}
