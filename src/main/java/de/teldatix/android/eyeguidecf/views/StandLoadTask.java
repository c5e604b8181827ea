/*
 * Reloads the stand wheel when the category wheel stops scrolling. It follows the same steps as
 * HallLoadTask: query the stands of the selected hall in the background, swap the stand cursor,
 * and keep the position in range. It also re-enables the stand wheel. While restoring,
 * onPreExecute moves the category wheel to the entry matching the first word of the saved stand
 * name, and the finish queues the category step. The finish and cancel paths both clear standTask
 * and run any pending request.
 */
package de.teldatix.android.eyeguidecf.views;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.util.AppUtils;

class StandLoadTask extends AsyncTask {
    final LocationSelectionDialog dialog;

    StandLoadTask(LocationSelectionDialog dialog) {
        this.dialog = dialog;
    }

    protected Cursor queryStands(Object[] objects) {
        String stand = dialog.hallAdapter.getItemText(dialog.hallWheel.getCurrentItem());
        Cursor stands = null;
        if (!isCancelled()) {
            String filter = null;
            if (!TextUtils.isEmpty(filter)) {
                stands = PublicDbDao.INSTANCE.getStandsByHallAndName(stand, filter);
            }
            else {
                stands = PublicDbDao.INSTANCE.getStandsByHall(stand);
            }
        }
        return stands;
    }

    protected void applyStands(Cursor stands) {
        int oldPosition =dialog.standWheel.getCurrentItem();
        // Assumes a stand cursor already exists; the old one is closed before the swap.
        dialog.categoryCursor.close();
        dialog.categoryCursor = stands;
        dialog.standAdapter.setCursor(dialog.categoryCursor);
        dialog.standWheel.setEnabled(true);
        dialog.standWheel.invalidateWheel(false);
        // An empty result leaves the position untouched. Otherwise an index past the end is
        // clamped, e.g. position 9 with 4 stands becomes 3.
        if (dialog.standAdapter.getItemsCount() > 0) {
            if (oldPosition < dialog.standAdapter.getItemsCount()) {
                dialog.standWheel.setCurrentItem(oldPosition);
            }
            else {
                dialog.standWheel.setCurrentItem(dialog.standAdapter.getItemsCount() - 1);
            }

        }
        // This is cleared first, so startPendingTask can start a new stand task instead of
        // cancelling this one.
        this.dialog.standTask = null;
        if (this.dialog.restoring) {
            this.dialog.categoryRequested = true;
        }
        this.dialog.startPendingTask();

    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return queryStands(objects);
    }

    @Override
    protected void onCancelled(Object o)
    {
        // onPostExecute is skipped, so a cursor the query already returned is closed here.
        if (o != null)
            ((Cursor) o).close();
        this.dialog.standTask = null;
        this.dialog.startPendingTask();
    }

    @Override
    protected void onPostExecute(Object o)
    {
        applyStands((Cursor) o);
    }

    @Override
    protected void onPreExecute()
    {
        this.dialog.standWheel.stopScrolling();


        if (this.dialog.restoring) {
            if (this.dialog.lastLocation != null) {
                // Only the first word of the saved name is matched against the category entries.
                String filterText = AppUtils.getFirstWord(this.dialog.lastLocation.getName());
                int lastIndex = this.dialog.categoryAdapter.getPosition(filterText);
                if (lastIndex != -1) {
                    this.dialog.categoryWheel.setCurrentItem(lastIndex);
                    this.dialog.categoryWheel.invalidateWheel(false);
                }
            }
        }
    }
}
