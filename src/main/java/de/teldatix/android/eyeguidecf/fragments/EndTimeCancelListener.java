/*
 * Restores endCalendar from endMillis when the end-time picker is cancelled, then refreshes the
 * end fields, so any change made in the picker is discarded.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.DialogInterface;

class EndTimeCancelListener implements DialogInterface.OnCancelListener {
    final CalendarEventFragment eventForm;

    EndTimeCancelListener(CalendarEventFragment eventForm) {
        this.eventForm = eventForm;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        eventForm.endCalendar.setTimeInMillis(eventForm.endMillis);
        eventForm.updateEndFields();
    }
}
