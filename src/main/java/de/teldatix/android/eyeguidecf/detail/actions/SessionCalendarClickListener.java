/*
 * Holds a detail screen and a talk. On a click it passes the screen's activity and the talk to
 * CalendarHelper.addToCalendar, reading the activity at click time rather than at construction.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;

/**
 * A click adds the session to the calendar via CalendarHelper.
 */
class SessionCalendarClickListener implements View.OnClickListener {
    final AbstractDetailFragment detail;
    final Talk session;

    SessionCalendarClickListener(AbstractDetailFragment abstractDetailFragment, Talk session) {
        this.detail = abstractDetailFragment;
        this.session = session;
    }

    @Override
    public void onClick(View view) {
        CalendarHelper.addToCalendar(detail.getActivity(), session);
    }
}
