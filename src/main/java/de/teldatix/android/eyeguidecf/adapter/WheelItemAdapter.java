/*
 * Feeds a wheel widget with labels from one column of a cursor. setCursor scans the cursor into
 * keyPositions, then sortKeys reorders the keys with NumberAwareComparator, storing each key's
 * rank in keyPositions and the reverse in positionKeys, which getItemLabel and getPosition read.
 * In STAND_PREFIX order the items are the distinct first words of the keys, and in STAND_POSTFIX
 * order labels show the text after the first word.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelItemAdapter extends AbstractWheelTextAdapter {

	private Cursor cursor;
	private static boolean debug = false;
	/**
	 * After sortKeys each value is the key's rank in sorted order, not its cursor row.
	 */
	private final HashMap keyPositions;
	private final HashMap positionKeys;
	/**
	 * Distinct first words in the order they first appear in the cursor; seenPrefixes backs the
	 * duplicate check.
	 */
	private final List prefixes;
	private final Set seenPrefixes;
	private String sortKeyColumn;
	private SortOrder sortOrder;

	private static Comparator comparator = new NumberAwareComparator();

	public WheelItemAdapter(Context context, String sortKeyColumn) {
		super(context);
		setTextSize(20);
		this.sortOrder = SortOrder.STANDARD;
		this.keyPositions = new HashMap();
		this.positionKeys = new HashMap();
		this.prefixes = new ArrayList();
		this.seenPrefixes = new HashSet();
		this.sortKeyColumn = sortKeyColumn;
	}

	/**
	 * "A1 12" gives "A1"; text without a space is returned whole, and null or empty text gives "".
	 */
	private String firstWord(String text) {
		String str;
		if (TextUtils.isEmpty(text)) {
			str = "";

		}
		else {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == ' ')
					break;
				builder.append(text.charAt(i));
			}
			str = builder.toString();
		}
		return str;
	}

	private void initPrefixes() {
		// Leaves the cursor after its last row; setCursor rewinds it afterwards.
		if (sortOrder == SortOrder.STAND_PREFIX && this.cursor.moveToFirst()) {
			if (debug)
				Logger.logInfo("initPrefixes");
			this.prefixes.clear();
			this.seenPrefixes.clear();
			do {
				String prefix = firstWord(AppUtils.getColumnString(this.cursor, sortKeyColumn));
				// continue in a do-while jumps to moveToNext, so skipped rows still advance the
				// cursor.
				if (prefix.length() <= 0 || this.seenPrefixes.contains(prefix))
					continue;
				this.seenPrefixes.add(prefix);
				this.prefixes.add(prefix);
			} while (this.cursor.moveToNext());
		}
	}

	private void initMap() {
		if (this.cursor != null) {
			Logger.logInfo("Columns -> " + Integer.toString(cursor.getColumnCount()));
			for (int i = 0; i < cursor.getColumnCount(); i++)
				Logger.logInfo("Column -> " + cursor.getColumnName(i));
			if (debug)
				Logger.logInfo("initMap");
			this.keyPositions.clear();
			int i = 0;
			int j = 0;

			String itemKey = "";
			// getItemsCount is prefixes.size() here because the cursor is set, so prefixes must be
			// built first.
			if (sortOrder == SortOrder.STAND_PREFIX) {
				for (j = 0; j < getItemsCount(); j++) {
					itemKey = (String) this.prefixes.get(j);
					this.keyPositions.put(itemKey, j);
				}
			} else {
				// Rows with equal keys share one entry; if the column is missing, itemKey keeps
				// its previous value and every row maps to "".
				for (j = 0; j < this.cursor.getCount(); j++) {
					cursor.moveToPosition(j);
					i = AppUtils.getColumnIndex(cursor, sortKeyColumn);
					if (i > -1)
						itemKey = cursor.getString(i);
					this.keyPositions.put(itemKey, j);
				}
			}
			sortKeys();

		}

	}

	private void sortKeys() {
		Set keySet = this.keyPositions.keySet();
		String[] keyArray = new String[keySet.size()];
		keySet.toArray(keyArray);
		Arrays.sort(keyArray, comparator);
		this.positionKeys.clear();
		// Keys "B2", "A10" and "A2" become A2 at 0, A10 at 1 and B2 at 2.
		for (int i = 0; i < keyArray.length; i++) {
			this.keyPositions.put(keyArray[i], i);
			positionKeys.put(i, keyArray[i]);
		}


	}

	/**
	 * Counts distinct prefixes for STAND_PREFIX and distinct keys otherwise. It returns 1 when no
	 * cursor is set.
	 */
	@Override
	public int getItemsCount() {
		int result;
		if (this.cursor != null) {
			if (sortOrder == SortOrder.STAND_PREFIX)
				result = this.prefixes.size();
			else
				result = this.positionKeys.size();
		} else {
			result = 1;
		}

		return result;
	}

	public int getPosition(String key) {
		int result;
		if (this.keyPositions.containsKey(key))
			result = ((Integer) this.keyPositions.get(key)).intValue();
		else
			result = -1;
		return result;
	}

	@Override
	protected CharSequence getItemLabel(int position) {
		String itemKey = "";
		if (!this.positionKeys.isEmpty())
			itemKey = (String) this.positionKeys.get(position);

		// "A1 12" shows as "12"; a key without a space shows as empty.
		if (sortOrder == SortOrder.STAND_POSTFIX) {
			if ((firstWord(itemKey).length() > 0) && (!firstWord(itemKey).equals(itemKey)))
				itemKey = itemKey.substring(1 + firstWord(itemKey).length());
			else
				itemKey = "";
		} else {
			if ((sortOrder == SortOrder.STAND_PREFIX) && (this.prefixes != null) && (this.prefixes.size() > position))
				itemKey = (String) this.prefixes.get(position);
		}
		return itemKey;
	}

	public synchronized void setCursor(Cursor cursor) {
		this.cursor = cursor;
		if (this.cursor != null) {
			// Prefixes come first because initMap reads them; a failing initMap is logged so the
			// cursor stays set, and the cursor is rewound after both scans. A null cursor keeps
			// the old maps while getItemsCount reports 1.
			initPrefixes();
			try {
				initMap();
			} catch (Exception e) {
				Logger.logException(e);
			}
			this.cursor.moveToFirst();
		}
	}

	public String getItemText(int index) {
		return this.getItemLabel(index).toString();
	}

	public boolean closeCursor() {
		// Returns false only when close throws; the cursor field stays set either way.
		boolean success = true;
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				success = false;
				Logger.logException(e);
			}
		}

		return success;
	}
}
