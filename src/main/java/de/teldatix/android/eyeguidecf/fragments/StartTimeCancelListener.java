/*
 * Restores beginCalendar from beginMillis when the start-time picker is cancelled, then refreshes
 * the begin fields, so any change made in the picker is discarded.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.DialogInterface;

class StartTimeCancelListener implements DialogInterface.OnCancelListener {
    final CalendarEventFragment eventForm;

    StartTimeCancelListener(CalendarEventFragment eventForm) {
        this.eventForm = eventForm;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        eventForm.beginCalendar.setTimeInMillis(eventForm.beginMillis);
        eventForm.updateBeginFields();
    }
}
