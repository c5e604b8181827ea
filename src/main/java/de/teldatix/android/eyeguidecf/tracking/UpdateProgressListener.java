/*
 * Forwards download progress from PackManager to its owning UpdateTask, which turns it into onStep
 * callbacks.
 */
package de.teldatix.android.eyeguidecf.tracking;

import de.teldatix.android.eyeguidecf.util.UpdateListener;

class UpdateProgressListener implements UpdateListener {

    final UpdateTask owner;

    UpdateProgressListener(UpdateTask creatingTask) {
        owner = creatingTask;
    }

    public void onProgress(Integer status, int current, int maximum) {
        // The array holds maximum first, then current; notifyProgress passes them to onStep in
        // that order.
        owner.reportProgress(new Integer[]{maximum, current});

    }

    @Override
    public void onItemUpdated(Object item, int i, int itemCount) {
        onProgress((Integer) item, i, itemCount);
    }


}
