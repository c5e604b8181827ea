/*
 * Sets the picked hour of day (0 to 23) and minute on endCalendar, leaving its date and seconds as
 * they were, then refreshes the end fields.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final CalendarEventFragment eventForm;

    EndTimeSetListener(CalendarEventFragment eventForm) {
        this.eventForm = eventForm;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        eventForm.endCalendar.set(Calendar.MINUTE, minute);
        eventForm.endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        eventForm.updateEndFields();
    }
}
