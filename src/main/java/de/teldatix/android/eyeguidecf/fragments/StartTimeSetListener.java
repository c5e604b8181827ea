/*
 * Sets the picked hour of day (0 to 23) and minute on beginCalendar, leaving its date and seconds
 * as they were, then refreshes the begin fields.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final CalendarEventFragment eventForm;

    StartTimeSetListener(CalendarEventFragment eventForm) {
        this.eventForm = eventForm;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        eventForm.beginCalendar.set(Calendar.MINUTE, minute);
        eventForm.beginCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        eventForm.updateBeginFields();
    }
}
