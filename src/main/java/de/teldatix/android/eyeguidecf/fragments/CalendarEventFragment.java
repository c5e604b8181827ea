/*
 * Edits a calendar event in a form: title, location, description, and begin and end date and time.
 * Text fields come from the fragment arguments, and begin and end are held in two Calendar
 * objects. Touching a date or time field opens the matching picker dialog. Each picker gets a
 * listener object that holds this fragment. The displayed text is rebuilt from the calendars
 * through updateBeginFields and updateEndFields. Save and delete actions are registered with the
 * navigator when the options menu is prepared, and hidden again in onLeave. Save runs an
 * EventSaveTask on this fragment.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.teldatix.android.eyeguidecf.model.ActionMenuItem;
import de.teldatix.android.eyeguidecf.eular2015.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarEventFragment extends BaseFragment implements
		View.OnTouchListener {

	EditText beginTimeEdit;
	EditText endTimeEdit;
	EditText beginDateEdit;
	EditText endDateEdit;
	EditText titleEdit;
	EditText locationEdit;
	EditText descriptionEdit;

	/**
	 * Each calendar is the source of truth for its fields; the EditTexts only show formatted
	 * copies of it.
	 */
	Calendar beginCalendar;
	Calendar endCalendar;

	/**
	 * "HH:mm" is a 24-hour clock, which matches the true passed to each TimePickerDialog. Both
	 * formats use the device's default locale.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d. MMM yyyy");
	private ActionMenuItem saveMenuItem;
	private ActionMenuItem deleteMenuItem;

	String companyId;
	String personId;
	String talkId;
	/**
	 * Each is set to its calendar's time just before a begin or end picker opens, so it holds the
	 * value from before that edit.
	 */
	long beginMillis;
	long endMillis;

	/**
	 * Both fields are derived from one Date, so the date and time text always match the calendar's
	 * single instant.
	 */
	final void updateBeginFields() {
		final Date beginDate = beginCalendar.getTime();
		beginDateEdit.setText(dateFormat.format(beginDate));
		beginTimeEdit.setText(timeFormat.format(beginDate));
	}

	final void updateEndFields() {
		final Date endDate = endCalendar.getTime();
		endDateEdit.setText(dateFormat.format(endDate));
		endTimeEdit.setText(timeFormat.format(endDate));
	}

	@Override
	protected boolean keepsBackStack() {
		return false;
	}

	@Override
	protected boolean usesOptionsMenu() {
		return false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View fragmentView = inflater.inflate(
				R.layout.dialog_calendar_event, container, false);

		titleEdit = (EditText) fragmentView
				.findViewById(R.id.fragment_calendar_title);
		locationEdit = (EditText) fragmentView
				.findViewById(R.id.fragment_calendar_location);
		beginTimeEdit = (EditText) fragmentView
				.findViewById(R.id.fragment_calendar_begin_time);
		endTimeEdit = (EditText) fragmentView
				.findViewById(R.id.fragment_calendar_end_time);
		beginDateEdit = (EditText) fragmentView
				.findViewById(R.id.fragment_calendar_begin_date);
		endDateEdit = (EditText) fragmentView
				.findViewById(R.id.fragment_calendar_end_date);
		descriptionEdit = (EditText) fragmentView
				.findViewById(R.id.fragment_calendar_description);

		// Both calendars start at the current time, and the end is moved one hour later. For
		// example, a begin of 14:05 gives an end of 15:05 unless the arguments override them.
		beginCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		endCalendar.add(Calendar.HOUR, 1);

		beginTimeEdit.setOnTouchListener(this);
		endTimeEdit.setOnTouchListener(this);
		beginDateEdit.setOnTouchListener(this);
		endDateEdit.setOnTouchListener(this);

		// Each argument is optional and is applied only when its key is present. Missing keys
		// leave the field empty or keep the default time.
		if (getArguments() != null) {
			if (getArguments().containsKey("title")) {
				titleEdit.setText(getArguments().getString("title"));
			}
			if (getArguments().containsKey("location")) {
				locationEdit.setText(getArguments().getString("location"));
			}
			if (getArguments().containsKey("description")) {
				descriptionEdit.setText(getArguments().getString("description"));
			}
			if (getArguments().containsKey("begin")) {
				final long begin = getArguments().getLong("begin");
				// A begin or end of 0 is treated as "not given", so the current-time default is
				// kept instead of moving to the epoch.
				if (begin != 0) {
					beginCalendar.setTimeInMillis(begin);
				}
			}
			if (getArguments().containsKey("end")) {
				final long end = getArguments().getLong("end");
				if (end != 0) {
					endCalendar.setTimeInMillis(end);
				}
			}
		}
		updateBeginFields();
		updateEndFields();

		talkId = uri.getQueryParameter("talkId");
		// getQueryParameter returns null when a parameter is absent from uri.
		companyId = uri.getQueryParameter("companyId");
		personId = uri.getQueryParameter("personId");

		return fragmentView;
	}

	/**
	 * Builds the save and delete items once and reuses the same objects later, only making them
	 * visible again. They are registered again each time so the navigator picks up the changed
	 * visibility.
	 */
	private void addMenuItems() {
		if (saveMenuItem == null) {
			saveMenuItem = new ActionMenuItem(R.id.default_menu_save_note, true,
					menuCallback, "saveEvent");
		} else {
			saveMenuItem.setVisible(true);
		}
		navigator.registerMenuAction(saveMenuItem);
		if (deleteMenuItem == null) {
			deleteMenuItem = new ActionMenuItem(R.id.default_menu_delete_note,
					true, menuCallback, "deleteEvent");
		} else {
			deleteMenuItem.setVisible(true);
		}
		navigator.registerMenuAction(deleteMenuItem);

	}

	/**
	 * Matches the touched view against the four date and time fields and opens a picker set to the
	 * matching calendar's current value. Any other view does nothing. Each dialog can be cancelled
	 * and gets its own set and cancel listener objects.
	 */
	public void showPickerFor(View view) {
		if (view.equals(beginTimeEdit)) {
			beginMillis = beginCalendar.getTimeInMillis();

			TimePickerDialog startTimePicker = new TimePickerDialog(getActivity(),
					new StartTimeSetListener(this),
					beginCalendar.get(Calendar.HOUR_OF_DAY),
					beginCalendar.get(Calendar.MINUTE), true);
			startTimePicker
					.setOnCancelListener(new StartTimeCancelListener(this));
			startTimePicker.setCancelable(true);
			startTimePicker.show();
		} else if (view.equals(endTimeEdit)) {
			endMillis = endCalendar.getTimeInMillis();
			TimePickerDialog endTimePicker = new TimePickerDialog(getActivity(),
					new EndTimeSetListener(this),
					endCalendar.get(Calendar.HOUR_OF_DAY),
					endCalendar.get(Calendar.MINUTE), true);
			endTimePicker.setOnCancelListener(new EndTimeCancelListener(this));

			endTimePicker.setCancelable(true);
			endTimePicker.show();
		} else if (view.equals(beginDateEdit)) {
			beginMillis = beginCalendar.getTimeInMillis();

			DatePickerDialog startDatePicker = new DatePickerDialog(getActivity(),
					new StartDateSetListener(this),
					beginCalendar.get(Calendar.YEAR),
					beginCalendar.get(Calendar.MONTH),
					beginCalendar.get(Calendar.DAY_OF_MONTH));

			startDatePicker.setOnCancelListener(new StartDateCancelListener(
					this));
			startDatePicker.setCancelable(true);
			startDatePicker.show();

		} else if (view.equals(endDateEdit)) {
			endMillis = endCalendar.getTimeInMillis();

			DatePickerDialog endDatePicker = new DatePickerDialog(getActivity(),
					new EndDateSetListener(this),
					endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH),
					endCalendar.get(Calendar.DAY_OF_MONTH));
			endDatePicker.setOnCancelListener(new EndDateCancelListener(this));
			endDatePicker.setCancelable(true);
			endDatePicker.show();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The picker opens only on ACTION_DOWN, so one touch gesture opens one dialog instead of
		// one for each move or up event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			showPickerFor(v);
		}
		// Returning true consumes every touch, so the EditText's own touch handling does not run
		// for these fields.
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		addMenuItems();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// The save and delete ids report the event as consumed. Any other id returns false so that
		// other handlers can still process it.
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.default_menu_save_note:
			new EventSaveTask(this).execute();
			break;
		case R.id.default_menu_delete_note:
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	/**
	 * Hides each item only if addMenuItems created it, then registers it again so the navigator
	 * applies the hidden state.
	 */
	@Override
	public void onLeave() {
		if (saveMenuItem != null) {
			saveMenuItem.setVisible(false);
			navigator.registerMenuAction(saveMenuItem);
		}
		if (deleteMenuItem != null) {
			deleteMenuItem.setVisible(false);
			navigator.registerMenuAction(deleteMenuItem);
		}
	}
}
