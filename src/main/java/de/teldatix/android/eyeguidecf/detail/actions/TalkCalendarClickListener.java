/*
 * Bound to one talk row of PersonDetailsFragment. The activity is fetched anew on each click, so
 * it is whatever activity the fragment holds at that moment.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import de.teldatix.android.eyeguidecf.util.CalendarHelper;

/**
 * Click handler that passes owner.getActivity() and the bound talk to CalendarHelper.addToCalendar.
 */
class TalkCalendarClickListener implements View.OnClickListener {
    final PersonDetailsFragment owner;
    final de.teldatix.android.eyeguidecf.model.Talk item;

    TalkCalendarClickListener(PersonDetailsFragment owner, de.teldatix.android.eyeguidecf.model.Talk item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CalendarHelper.addToCalendar(owner.getActivity(), item);
    }
}
