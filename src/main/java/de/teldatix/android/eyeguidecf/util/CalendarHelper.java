/*
 * Helpers that hand work to other apps or to the system providers: the ZXing scan intent and
 * camera feature are probed, URLs and contact data go out as intents, and calendar events are read
 * and written through CalendarContract. Times cross the CalendarEvent model as decimal strings of
 * epoch milliseconds; getEvent writes them that way and insertEvent parses them back. The
 * appointment forms go to this app's own calendar screen, which the activity must open as an
 * ActivityCallbacks. Every intent that may find no receiver ends in a short toast instead of a
 * crash.
 */
package de.teldatix.android.eyeguidecf.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.activities.SplashActivity;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.fragments.ActivityCallbacks;
import de.teldatix.android.eyeguidecf.model.CalendarEvent;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Talk;

import java.util.TimeZone;

/**
 * The device's calendar, contacts, camera, barcode scanner and browser.
 */
public final class CalendarHelper {

	private CalendarHelper() {
	}

	public static boolean hasQrScanner(Context context) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		// Only activities that take default intents count; an empty list means no scanner app is
		// installed.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static boolean hasCamera(Context context) {
		// Any camera, front or back, is enough.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * Opens the URL in another app; a toast tells when no app can. A splash id, which the detail
	 * screens leave pending, shows that splash.
	 */
	public static void openUrl(String url, Activity activity) {
		// An all-digit string can't be a web address, so it is read as a splash id and shown
		// inside the app.
		if (TextUtils.isDigitsOnly(url)) {
			activity.startActivity(new Intent(activity, SplashActivity.class).putExtra("id", url));
			return;
		}
		try {
			// Uri.parse doesn't check the URL; a string no app handles lands in the catch below.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.not_supported_fature_text, Toast.LENGTH_SHORT).show();
		}
	}

	/** The event of the device calendar, begin and end as epoch milliseconds; null if it is gone. */
	public static CalendarEvent getEvent(Context context, String eventId) {
		// The projection's order fixes the column indexes 0 to 4 read below.
		Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
						CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DESCRIPTION },
				CalendarContract.Events._ID + " = ?", new String[] { eventId }, null);
		CalendarEvent event = null;
		if (cursor != null) {
			// The selection matches one _ID, so at most the first row is used; no row leaves the
			// result null.
			if (cursor.moveToFirst()) {
				event = new CalendarEvent(cursor.getString(0));
				// DTSTART and DTEND come back as longs and are stored as strings, e.g.
				// 1435316400000 becomes "1435316400000".
				event.setBegin(Long.toString(cursor.getLong(1)));
				event.setEnd(Long.toString(cursor.getLong(2)));
				event.setLocation(cursor.getString(3));
				event.setDescription(cursor.getString(4));
			}
			// Closed whether or not a row was found.
			cursor.close();
		}
		return event;
	}

	/** The first calendar the user may write to, or -1. */
	public static int findCalendarId(Context context) {
		Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
				new String[] { CalendarContract.Calendars._ID },
				CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
				new String[] { Integer.toString(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) }, null);
		int id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}

	/** Adds the event to the calendar and returns its id, or null when the calendar refused it. */
	public static String insertEvent(Context context, int calendarId, CalendarEvent event) {
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		values.put(CalendarContract.Events.TITLE, event.getTitle());
		values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
		values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
		// Throws NumberFormatException when begin or end is not a decimal number, such as strings
		// not produced by getEvent.
		values.put(CalendarContract.Events.DTSTART, Long.parseLong(event.getBegin()));
		values.put(CalendarContract.Events.DTEND, Long.parseLong(event.getEnd()));
		// The device's current zone is stored with the event, so the form's millisecond times keep
		// their meaning.
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
		// The provider returns a URI ending in the new row's id, which is what getEvent later
		// takes as eventId.
		return uri == null ? null : uri.getLastPathSegment();
	}

	/** Opens the appointment form for the talk, with its title, place and times. */
	public static void addToCalendar(Activity activity, Talk talk) {
		Bundle args = new Bundle();
		args.putString("title", talk.getDisplayName());
		args.putString("location", talk.getLocation());
		try {
			// If a date is missing or fails, the exception is only logged: the form still opens,
			// with begin and maybe end left out.
			args.putLong("begin", talk.getBeginDate().getTime());
			args.putLong("end", talk.getEndDate().getTime());
		} catch (Exception e) {
			Logger.logException(e);
		}
		openEventForm(activity, "talkId", talk.getPersistentId(), args);
	}

	/** Opens the appointment form for a meeting at the company's stand. */
	public static void createAppointment(Activity activity, Company company) {
		Bundle args = new Bundle();
		args.putString("title", company.getDescription());
		// The app's space string joins hall and stand into one location.
		args.putString("location", company.getHall() + EyeGuideCFApp.getInstance().space + company.getStand());
		openEventForm(activity, "companyId", company.getPersistentId(), args);
	}

	private static void openEventForm(Activity activity, String key, String id, Bundle args) {
		// The URI uses the app's calendar host, which FragmentFactory maps to
		// CalendarEventFragment; the id travels as a query parameter named by key.
		Uri uri = Uri.parse(EyeGuideCFApp.getInstance().uriSchema + "://" + EyeGuideCFApp.getInstance().uriHostCalendar)
				.buildUpon().appendQueryParameter(key, id).build();
		((ActivityCallbacks) activity).startFragmentWithOptions(uri, false, false, args, "");
	}

	/** Offers the company's address, phone, fax and e-mail to the contacts app. */
	public static void addContact(Activity activity, Company company) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, company.getDescription());
		// The company's description fills both the contact name and the organisation.
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company.getDescription());
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, company.getPhone());
		intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, company.getFax());
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, company.getEmail());
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, company.getAddressText());
		startOrTell(activity, intent);
	}

	/** Offers the name, organisation, phone and e-mail of a vCard to the contacts app. */
	public static void importVcf(Activity activity, String vcf) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		// Lines may end in CRLF or LF.
		for (String line : vcf.split("\\r?\\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			// Parameters after the first semicolon are dropped and the name is upper-cased, so
			// "tel;TYPE=WORK:123" gives TEL with value 123.
			String name = line.substring(0, colon).split(";")[0].toUpperCase();
			// Structured values lose their separators: "ORG:Fair Hall;Press" becomes "Fair Hall
			// Press".
			String value = line.substring(colon + 1).replace(";", " ").trim();
			if (name.equals("FN")) {
				intent.putExtra(ContactsContract.Intents.Insert.NAME, value);
			} else if (name.equals("ORG")) {
				intent.putExtra(ContactsContract.Intents.Insert.COMPANY, value);
			} else if (name.equals("TEL")) {
				// A later line of the same kind replaces the earlier extra, so only the last TEL
				// or EMAIL is kept.
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, value);
			} else if (name.equals("EMAIL")) {
				intent.putExtra(ContactsContract.Intents.Insert.EMAIL, value);
			} else if (name.equals("ADR")) {
				intent.putExtra(ContactsContract.Intents.Insert.POSTAL, value);
			}
		}
		startOrTell(activity, intent);
	}

	/**
	 * Starts the intent, or shows the not-supported toast when no app can take it.
	 */
	private static void startOrTell(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.not_supported_fature_text, Toast.LENGTH_SHORT).show();
		}
	}
}
