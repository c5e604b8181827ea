/*
 * Reloads the stand wheel after the hall wheel settles, or as the first step of restoring a saved
 * location. onPreExecute stops the other wheels and, while restoring, moves the hall wheel to the
 * saved hall. The background step queries the stands of the selected hall. onPostExecute swaps in
 * the new stand cursor and keeps the stand position in range. Both finishing paths clear hallTask
 * and call startPendingTask, so a request queued meanwhile runs next.
 */
package de.teldatix.android.eyeguidecf.views;

import android.database.Cursor;
import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.data.PublicDbDao;

class HallLoadTask extends AsyncTask {
    final LocationSelectionDialog dialog;

    HallLoadTask(LocationSelectionDialog dialog) {
        this.dialog = dialog;
    }

    protected Cursor queryHalls(Object[] objects) {
        // The hall text is read before the cancellation check, so it reflects the wheel at the
        // time the task runs.
        String stand = dialog.hallAdapter.getItemText(dialog.hallWheel.getCurrentItem());
        Cursor stands = null;
        if (!isCancelled()) {
            stands = PublicDbDao.INSTANCE.getStandsByHall(stand);
        }
        return stands;
    }

    protected void applyHalls(Cursor stands) {
        int oldPosition =dialog.standWheel.getCurrentItem();
        // Assumes the dialog already holds a stand cursor; the previous one is closed before the
        // new one replaces it.
        dialog.categoryCursor.close();
        dialog.categoryCursor = stands;
        dialog.standAdapter.setCursor(dialog.categoryCursor);
        dialog.standWheel.invalidateWheel(false);
        // Keeps the old index when it still exists, otherwise takes the last item. For example,
        // position 7 with 5 new stands becomes 4.
        if (oldPosition < dialog.standAdapter.getItemsCount()) {
            dialog.standWheel.setCurrentItem(oldPosition);
        }
        else {
            dialog.standWheel.setCurrentItem(dialog.standAdapter.getItemsCount() - 1);
        }
        // While restoring, the next step is ItemSelectTask, which selects the saved stand by name.
        if (dialog.restoring) {
            dialog.categoryRequested = true;
        }
        // This is cleared before startPendingTask, which would otherwise cancel this task instead
        // of starting a new hall load.
        dialog.hallTask = null;
        dialog.startPendingTask();
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return queryHalls(objects);
    }

    @Override
    protected void onCancelled(Object o)
    {
        // onPostExecute is skipped, so a cursor the query already returned is closed here.
        if (o != null)
            ((Cursor) o).close();
        dialog.hallTask = null;
        dialog.startPendingTask();
    }

    @Override
    protected void onPostExecute(Object o)
    {
        applyHalls((Cursor) o);
    }

    @Override
    protected void onPreExecute()
    {
        this.dialog.standWheel.stopScrolling();
        this.dialog.categoryWheel.stopScrolling();


        if (this.dialog.restoring) {
            if (this.dialog.lastLocation != null) {
                int lastIndex = this.dialog.hallAdapter.getPosition(this.dialog.lastLocation.getHall());
                if (lastIndex != -1) {
                    this.dialog.hallWheel.setCurrentItem(lastIndex);
                    this.dialog.hallWheel.invalidateWheel(false);
                }
            }
        }
    }
}
