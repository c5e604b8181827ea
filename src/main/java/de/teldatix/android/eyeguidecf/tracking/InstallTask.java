package de.teldatix.android.eyeguidecf.tracking;

import de.teldatix.android.eyeguidecf.StorageManager;

final class InstallTask extends ContentTask {
  final ContentUpdater installer2;

  /**
   * The -1 and +1 cancel, so this is the number of UpdateTarget values. With four targets the step
   * is 25.
   */
  private final int typeCount = UpdateTarget.values().length - 1 + 1;

  private final int progressStep = 100 / typeCount;

  public InstallTask(ContentUpdater updater, UpdateCallback callback) {
    super(updater, callback);
    this.installer2 = updater;
  }

  /**
   * Publishes the current value, then returns the next. The five calls report 0, 25, 50, 75, 100
   * with four targets.
   */
  int advanceProgress(int progress) {
    publishProgress(Integer.valueOf(progress));
    int newProgress = progress + progressStep;
    return newProgress;
  }

  /**
   * If the app directory is missing, stale data is wiped and versions are zeroed, so installPack
   * recopies every pack.
   */
  void resetVersions() {
    if (!StorageManager.INSTANCE.isAppDirPresent()) {
      StorageManager.INSTANCE.clearDirectory(StorageManager.INSTANCE.appDataDir());
      this.installer2.saveVersion(UpdateTarget.DATABASE, 0);
      this.installer2.saveVersion(UpdateTarget.PICTURES, 0);
      this.installer2.saveVersion(UpdateTarget.WEB, 0);
    }
  }

  protected void reportProgress(Integer... progress) {
    callback.onStep(null, UpdateKind.INIT, typeCount, progress[0]);
  }

  @Override
  protected Object doInBackground(Object... params) {
    // A failure is returned, not thrown, so onPostExecute handles it on the UI thread.
    Exception ex = null;
    try {
      int progress = 0;
      progress = advanceProgress(progress);
      resetVersions();
      installer2.createNoMedia();
      progress = advanceProgress(progress);
      installer2.prepareDatabase();
      installer2.createTables();
      progress = advanceProgress(progress);
      installer2.installPictures();
      progress = advanceProgress(progress);
      installer2.installWeb();
      advanceProgress(progress);
    } catch (Exception e) {
      ex = e;
    }
    return ex;
  }

  @Override
  protected void onPostExecute(Object result) {
    // On failure finishInit is skipped and the app stays uninitialized.
    if (result != null && result instanceof Exception) {
      callback.onWarning((Exception)result);
    } else {
      installer2.finishInit();
      callback.onReady();
    }
  }

  @Override
  protected void onProgressUpdate(Object[] progress) {
    reportProgress((Integer) progress[0]);
  }
}
