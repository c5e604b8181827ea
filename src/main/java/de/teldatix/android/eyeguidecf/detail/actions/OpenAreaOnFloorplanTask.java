package de.teldatix.android.eyeguidecf.detail.actions;

import android.net.Uri;
import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.fragments.ActivityCallbacks;
import de.teldatix.android.eyeguidecf.model.Area;

/**
 * Opens the hall plan of an area once its map is known to exist.
 */
class OpenAreaOnFloorplanTask extends AsyncTask<Void, Void, Boolean> {

    final ActivityCallbacks navigator;
    final Area area;
    final Uri uri;

    OpenAreaOnFloorplanTask(ActivityCallbacks navigator, Area area, Uri uri) {
        this.navigator = navigator;
        this.area = area;
        this.uri = uri;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return PublicDbDao.INSTANCE.getHallMapName(area.getParent()) != null;
    }

    @Override
    protected void onPostExecute(Boolean hasMap) {
        if (hasMap) {
            navigator.startFragment(uri, false);
        }
    }
}
