/*
 * Each Area is built from one database row: fromCursor reads the named columns through AppUtils
 * and passes them to the private constructor. The constructor turns the three "has" columns into
 * booleans and maps a ROOT_ID of "-1" to null. It also splits the integer FLAGS into separate
 * boolean fields. The title is returned as the description, while the S_ORDER value goes into the
 * inherited name field. Outside the class, only the parent id, the description and the three "has"
 * booleans can be read.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.util.AppUtils;

public class Area extends Node {

	private final String title;

	private final String parentId;

	private final boolean hasCompanies;

	private final boolean hasTalks;

	private final boolean hasProducts;

	private final String splashId;

	private final Integer bannerId;

	private final String bannerUrl;

	private final int flags;

	private final String tourId;

	private final String rootId;

	private final boolean flagOne;
	private final boolean flagTwo;
	private final boolean flagFour;
	private final boolean flagEight;
	private final boolean flagTen;

	private Area(final String id, final String title, final String sOrder, final String parentId, final String hasCompanies, final String hasTalks,
		final String hasProducts, final String splashId, final Integer bannerId, final String bannerUrl, final String tourId, final int flags, final String persistentId,
		final String rootId) {
		super();
		this.id = id;
		this.title = title;
		// The inherited name field receives the sort-order column, not the title, so anything
		// sorting or showing by name sees S_ORDER.
		this.name = sOrder;
		this.parentId = parentId;
		// Only "1" or "t" count as true. Any other value, including null, "true" or "T", gives
		// false, because equals is case-sensitive.
		this.hasCompanies = "1".equals(hasCompanies) || "t".equals(hasCompanies);
		this.hasTalks = "1".equals(hasTalks) || "t".equals(hasTalks);
		this.hasProducts = "1".equals(hasProducts) || "t".equals(hasProducts);
		this.splashId = splashId;
		this.bannerId = bannerId;
		this.bannerUrl = bannerUrl;
		this.tourId = tourId;
		this.flags = flags;
		this.persistentId = persistentId;
		// "-1" marks a missing root and is stored as null; every other value, null included, is
		// kept as read.
		this.rootId = "-1".equals(rootId) ? null : rootId;

		// Each flag tests its mask against the whole mask. For example, flags 5 (binary 101) sets
		// flagOne and flagFour and clears flagTwo and flagEight.
		if ((this.flags & 1) == 1) {
			this.flagOne = true;
		} else {
			this.flagOne = false;
		}
		if ((this.flags & 2) == 2) {
			this.flagTwo = true;
		} else {
			this.flagTwo = false;
		}
		if ((this.flags & 4) == 4) {
			this.flagFour = true;
		} else {
			this.flagFour = false;
		}

		if ((this.flags & 8) == 8) {
			this.flagEight = true;
		} else {
			this.flagEight = false;
		}
		// 10 is binary 1010, so this needs bits 2 and 8 together. Flags 10 sets flagTwo, flagEight
		// and flagTen, while flags 8 alone leaves flagTen false.
		if ((this.flags & 10) == 10) {
			this.flagTen = true;
		} else {
			this.flagTen = false;
		}
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must move the cursor first.
	 * BANNER_ID and FLAGS are read as ints and the rest as strings.
	 */
	public static Area fromCursor(final Cursor cursor) {
		return new Area(AppUtils.getColumnString(cursor, "ID"), AppUtils.getColumnString(cursor, "TITEL"), AppUtils.getColumnString(cursor, "S_ORDER"),
			AppUtils.getColumnString(cursor, "PARENT_ID"), AppUtils.getColumnString(cursor, "HAT_FIRMEN"), AppUtils.getColumnString(cursor, "HAT_VORTRAEGE"),
			AppUtils.getColumnString(cursor, "HAT_PRODUKTE"), AppUtils.getColumnString(cursor, "SPLASH_ID"), AppUtils.getColumnInt(cursor, "BANNER_ID"),
			AppUtils.getColumnString(cursor, "BANNER_URL"), AppUtils.getColumnString(cursor, "TOUR_ID"), AppUtils.getColumnInt(cursor, "FLAGS"),
			AppUtils.getColumnString(cursor, "PERSISTENTE_ID"), AppUtils.getColumnString(cursor, "ROOT_ID"));
	}

	/** The id of the parent area: the map the area is drawn on. */
	public String getParent() {
		return parentId;
	}

	@Override public String getDescription() {
		return title;
	}

	public boolean hasCompanies() {
		return hasCompanies;
	}

	public boolean hasTalks() {
		return hasTalks;
	}

	public boolean hasProducts() {
		return hasProducts;
	}
}
