/*
 * Writes the picked date into beginCalendar, keeping its time of day, then refreshes the begin
 * fields; monthOfYear is zero-based, as Calendar.set expects.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final CalendarEventFragment eventForm;

    StartDateSetListener(CalendarEventFragment eventForm) {
        this.eventForm = eventForm;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        eventForm.beginCalendar.set(year, monthOfYear, dayOfMonth);
        eventForm.updateBeginFields();
    }
}
