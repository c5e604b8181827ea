/*
 * Restores beginCalendar from beginMillis when the start-date picker is cancelled, then refreshes
 * the begin fields, so any change made in the picker is discarded.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.DialogInterface;

class StartDateCancelListener implements DialogInterface.OnCancelListener {
    final CalendarEventFragment eventForm;

    StartDateCancelListener(CalendarEventFragment eventForm) {
        this.eventForm = eventForm;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        eventForm.beginCalendar.setTimeInMillis(eventForm.beginMillis);
        eventForm.updateBeginFields();
    }
}
