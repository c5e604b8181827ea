/*
 * Writes the picked date into endCalendar, keeping its time of day, then refreshes the end fields;
 * monthOfYear is zero-based, as Calendar.set expects.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final CalendarEventFragment eventForm;

    EndDateSetListener(CalendarEventFragment eventForm) {
        this.eventForm = eventForm;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        eventForm.endCalendar.set(year, monthOfYear, dayOfMonth);
        eventForm.updateEndFields();
    }
}
