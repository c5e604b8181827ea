/*
 * Fetches the server's pack list off the main thread and hands it to an UpdateCallback.
 * doInBackground returns either the list or the caught exception, and onPostExecute tells the two
 * apart by type.
 */
package de.teldatix.android.eyeguidecf.tracking;

import java.util.List;

final class CheckVersionTask extends ContentTask {
  public CheckVersionTask(ContentUpdater updater, UpdateCallback callback) {
    super(updater, callback);
  }

  @Override
  protected Object doInBackground(Object... params) {
    Object result;
    try {
      result = PackManager.getInstance().getVersionList();
    } catch (Exception ex) {
      result = ex;
    }
    return result;
  }

  @Override
  protected void onPostExecute(Object param) {
    // A null result falls through to the else branch and is reported like an empty list: an empty
    // description and a null list.
    if (param != null && param instanceof Exception) {
      callback.onNotice((Exception)param);
    } else {
      List packages = (List)param;
      if (packages != null && packages.size() > 0) {
        PackInfo packInfo = (PackInfo)packages.get(0);
        callback.onFeedsLoaded(packInfo.getDescription(), packages);
      } else {
        callback.onFeedsLoaded("", null);
      }
    }
  }
}
