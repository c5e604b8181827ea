/*
 * Final step of restoring a saved location. Its background step returns null, so all of its effect
 * happens in the UI callbacks. While restoring, onPreExecute selects the saved stand name on the
 * stand wheel. Finishing or being cancelled clears categoryTask, ends restoring and runs any
 * pending request.
 */
package de.teldatix.android.eyeguidecf.views;

import android.os.AsyncTask;

class ItemSelectTask extends AsyncTask {
    final LocationSelectionDialog dialog;

    ItemSelectTask(LocationSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return null;
    }

    @Override
    protected void onCancelled()
    {
        dialog.categoryTask = null;
        // Ending restoring here stops later hall or stand tasks from queuing this step again.
        dialog.restoring = false;
        dialog.startPendingTask();
    }

    @Override
    protected void onPostExecute(Object o)
    {
        dialog.standWheel.invalidateWheel(false);
        dialog.categoryTask = null;
        dialog.restoring = false;
        dialog.startPendingTask();
    }

    @Override
    protected void onPreExecute()
    {
        this.dialog.standWheel.stopScrolling();

        if (this.dialog.restoring) {
            if (this.dialog.lastLocation != null) {
                String filterText = this.dialog.lastLocation.getName();
                // A value of -1 means the saved name is not among the loaded stands, so the wheel
                // is left where it is.
                int lastIndex = this.dialog.standAdapter.getPosition(filterText);
                if (lastIndex != -1) {
                    this.dialog.standWheel.setCurrentItem(lastIndex);
                    this.dialog.standWheel.invalidateWheel(false);
                }
            }
        }
    }

}
