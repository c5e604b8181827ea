/*
 * A Runnable posted by DisplayImageManager.scheduleNag; when it runs, it marks the manager ready
 * for the next nag.
 */
package de.teldatix.android.eyeguidecf.tracking;

class NagFlagSetter implements Runnable {
  final DisplayImageManager manager;

  NagFlagSetter(DisplayImageManager displayImageManager) {
    this.manager = displayImageManager;
  }

  @Override
  public void run() {
    this.manager.ready = true;
  }
}
