/*
 * Saves the event form as a calendar entry off the UI thread and shows the outcome as a toast.
 * doInBackground calls saveEvent, which reads title, location, description and both calendars from
 * the fragment, looks up a calendar id, inserts the event and records it with the talk, company
 * and person ids in FavoritesDatabase. onPostExecute passes the returned message string to
 * showResult.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.CalendarEvent;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;

class EventSaveTask extends AsyncTask {

    final CalendarEventFragment eventForm;

    EventSaveTask(CalendarEventFragment eventForm) {
        this.eventForm = eventForm;
    }

    protected String saveEvent(Void... args) {
        String result;

        String title = eventForm.titleEdit.getText().toString();

        // An empty title returns the validation message before any calendar lookup is made.
        if (!TextUtils.isEmpty(title)) {
            CalendarEvent ev = new CalendarEvent(title);

            // Location and description are set only when they are non-empty.
            if (!TextUtils.isEmpty(eventForm.locationEdit.getText().toString()))
                ev.setLocation(eventForm.locationEdit.getText().toString());
            if (!TextUtils.isEmpty(eventForm.descriptionEdit.getText()
                    .toString()))
                ev.setDescription(eventForm.descriptionEdit.getText().toString());

            // Begin and end are stored as decimal epoch-millisecond strings, so 90000 becomes
            // "90000".
            ev.setBegin(Long.toString(eventForm.beginCalendar.getTimeInMillis()));
            ev.setEnd(Long.toString(eventForm.endCalendar.getTimeInMillis()));

            int id = CalendarHelper.findCalendarId(eventForm.getActivity());
            // A result of -1 from findCalendarId means no calendar was found, and then nothing is
            // inserted or recorded.
            if (id == -1) {
                result = "Keine Kalender ID gefunden";
            } else {
                String addedEventId = CalendarHelper.insertEvent(eventForm.getActivity(),
                        id, ev);

                // add the calendarEvent to database
                FavoritesDatabase.INSTANCE.addCalendarEvent(
                        Integer.toString(id), addedEventId,
                        eventForm.talkId, eventForm.companyId,
                        eventForm.personId);

                result = "Termin erfolgreich angelegt";
            }
        } else {
            result = "Bitte geben Sie einen g\u00fcltigen Titel an";
        }
        return result;
    }

    protected void showResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            Toast.makeText(eventForm.getActivity(), result, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.saveEvent();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showResult((String) result);
    }
}
