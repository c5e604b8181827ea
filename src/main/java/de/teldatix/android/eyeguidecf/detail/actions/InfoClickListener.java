package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import de.teldatix.android.eyeguidecf.util.CalendarHelper;

/**
 * Click handler that passes owner.getActivity() and the bound talk to CalendarHelper.addToCalendar.
 */
class InfoClickListener implements View.OnClickListener {
    final PictureNotesAdapter owner;
    final de.teldatix.android.eyeguidecf.model.Talk item;

    InfoClickListener(PictureNotesAdapter owner, de.teldatix.android.eyeguidecf.model.Talk item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CalendarHelper.addToCalendar(owner.getActivity(), item);
    }
}
