/*
 * Turns each cursor row of an entity list into what a list row shows: a left icon from a stored
 * image file, a plain-text title, an info line, a category line, a favorites icon, a new-entry
 * badge and a premium background tint. The kind of entity in a row is found by which columns the
 * cursor has, such as company, brand, product, talk, person or info, not by entityType. Two
 * configuration values are read once per adapter and reused for every row.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.io.File;

/**
 * Kapselt Datum einer Zeile (Cursor) auf Parameter: - Icons - Farben - Text, ...
 */
public class EntityCursorAdapter extends IndexedCursorAdapter {
	/**
	 * Read from the app configuration once per adapter and false when the key is missing; when
	 * true, rows without a list icon fall back to their LOGO image.
	 */
	private final boolean logoInListEnabled = (Boolean) EyeGuideCFApp.getInstance().getConfig().getValue("logoInListEnabled", false);

	private EntityType entityType;
	int premiumColor;

	public EntityCursorAdapter(Context context, Cursor cursor, String sortKeyColumn, EntityType entityType) {
		super(context, cursor, sortKeyColumn);
		this.entityType = entityType;
		// getBackgroundColor treats 0 here as no premium tint configured.
		premiumColor = AppUtils.parseColorArray((Object[]) EyeGuideCFApp.getInstance().getConfig().getValue("premiumListColor", null));
	}

	@Override
	protected Drawable getLeftIcon(Cursor cursor) {
		Integer flags = AppUtils.getColumnInt(cursor, "FLAGS");

		String iconName = AppUtils.getColumnString(cursor, "LISTENICON");
		if (TextUtils.isEmpty(iconName) && logoInListEnabled)
			iconName = AppUtils.getColumnString(cursor, "LOGO");

		Drawable drawable = null;
		if (!TextUtils.isEmpty(iconName)) {
			File dir = null;
			// The image folder follows the first of the company, brand or product columns that the
			// cursor has; with none of them there is no icon.
			if (cursor.getColumnIndex("company") >= 0)
				dir = StorageManager.INSTANCE.logoFile(iconName);
			else if (cursor.getColumnIndex("brand") >= 0)
				dir = StorageManager.INSTANCE.brandFile(iconName);
			else if (cursor.getColumnIndex("product") >= 0)
				dir = StorageManager.INSTANCE.productFile(iconName);

			// A file that is not on storage leaves the row without a left icon.
			if (dir != null && dir.exists()) {
				drawable = loadDrawable(dir.getAbsolutePath());
			}
		}
		return drawable;
	}

	@Override
	protected String getInfoText(Cursor cursor) {
		// The default text is the company plus " | " for brand rows, then the subtitle, hall and
		// stand; trim removes spaces left at either end when parts are empty.
		String infoText = (AppUtils.getColumnIndex(cursor, "brand") > -1 ? (AppUtils.getColumnString(cursor, "FIRMA") + " | ") : "");
		infoText = infoText + AppUtils.getColumnString(cursor, "UNTERTITEL") + " ";
		infoText =  (infoText + AppUtils.joinPipeValues(AppUtils.getColumnString(cursor, "HALLE"),
				AppUtils.getColumnString(cursor, "STAND"))).trim();

		// The blocks below run in order and each replaces infoText when its column exists, so for
		// a row with several of these columns the last matching block wins.
		if (AppUtils.getColumnIndex(cursor, "talk") > -1) {
			String ort = AppUtils.getColumnString(cursor, "ort");
			// A talk without its own location shows the default text built above, so ort is never
			// null at the equals check.
			if (TextUtils.isEmpty(ort))
				ort = infoText;

			if (ort.equals("")) {
				infoText = AppUtils.formatTalkDateRange(cursor, true);
			} else {
				infoText = AppUtils.formatTalkDateRange(cursor, true) + " - " + ort;
			}
		}

		if (AppUtils.getColumnIndex(cursor, "url") > -1) {

		}

		// With only a company the text is the company, with both it is "position - company", and
		// without a company it is the position alone.
		if (AppUtils.getColumnIndex(cursor, "person") > -1) {
			// position + " - " + firma
			String postion = AppUtils.getColumnString(cursor, "position");
			String firma = AppUtils.getColumnString(cursor, "firma");

			if (TextUtils.isEmpty(postion) && !TextUtils.isEmpty(firma))
				infoText = firma;
			else if (!TextUtils.isEmpty(firma))
				infoText = postion + " - " + firma;
			else
				infoText = postion;
		}

		if (AppUtils.getColumnIndex(cursor, "info") > -1 && AppUtils.getColumnIndex(cursor, "brand") < 0) {
			String infoText2 = "";
			try {
				infoText2 = AppUtils.formatDateAndTime(AppUtils.parseShortDateTime(AppUtils.getColumnString(cursor, "datumzeit")));
			} catch (Exception e) {
				// an unreadable date leaves the date part empty
			}

			String title = AppUtils.getColumnString(cursor, "untertitel");
			// The two parts are joined by " - " only when both are present; otherwise whichever
			// exists stands alone.
			if (!TextUtils.isEmpty(infoText2) && !TextUtils.isEmpty(title))
				infoText = infoText2 + " - " + title;
			else
				infoText = infoText2 + title;
		}

		return infoText;
	}

	@Override
	protected String getTitle(Cursor cursor) {
		// The titel column may hold HTML, which Html.fromHtml renders to plain text so tags and
		// entities do not show in the list.
		return Html.fromHtml(AppUtils.getColumnString(cursor, "titel")).toString();
	}

	@Override
	protected Drawable getRightIcon(Cursor cursor) {
		String id = AppUtils.getColumnString(cursor, "_id");
		if (!TextUtils.isEmpty(id)) {
			try {
				// A NumberFormatException from these favorites lookups is logged and the row then
				// shows no right icon.
				return getIconDrawable(FavoritesDatabase.INSTANCE.getStatus(id, entityType),
						FavoritesDatabase.INSTANCE.hasNote(entityType, id), FavoritesDatabase.INSTANCE.hasPicNotes(id, entityType));
			} catch (NumberFormatException e) {
				Logger.logException(e);
			}
		}

		return null;
	}

	@Override
	protected int getLeftBadgeResource(Cursor cursor) {
		// FLAGS 5 (binary 101) has bit 1 set and gets the new marker; FLAGS 4 does not and gets
		// -1.
		Integer flags = AppUtils.getColumnInt(cursor, "FLAGS");
		// flag bit 1 marks new entries
		if (flags > 0 && (flags & 1) != 0)
			return R.drawable.new_marker;
		else
			return -1;
	}

	@Override
	protected String getTopInfo(Cursor cursor) {
		// Only talk rows get a top line, their category; other rows get an empty string.
		return AppUtils.getColumnIndex(cursor, "talk") > -1 ? AppUtils.getColumnString(cursor, "kategorie") : "";
	}

	@Override
	protected int getBackgroundColor(Cursor cursor) {
		// FLAGS 4 or 5 with a configured premium color gives the premium tint; FLAGS 1 keeps the
		// base class color.
		Integer flags = AppUtils.getColumnInt(cursor, "FLAGS");
		// flag bit 4 marks premium entries
		if (flags > 0 && (flags & 4) != 0 && premiumColor != 0)
			return premiumColor;
		else
			return super.getBackgroundColor(cursor);
	}
}
