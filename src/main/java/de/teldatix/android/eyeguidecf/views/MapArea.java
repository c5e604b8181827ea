/*
 * Immutable holder for one plan element's id, type and rectangle. fromCursor builds it from a
 * database row, turning the stored width and height into right and bottom edges.
 */
package de.teldatix.android.eyeguidecf.views;

import android.database.Cursor;
import android.graphics.RectF;

import de.teldatix.android.eyeguidecf.util.AppUtils;

/**
 * An element of a hall plan: a stand, a toilet or a piece of a route, as a rectangle in the
 * coordinates of the full-size plan image.
 */
public class MapArea {

	private final String id;
	private final String type;
	private final RectF bounds;

	public MapArea(String id, String type, RectF bounds) {
		this.id = id;
		this.type = type;
		this.bounds = bounds;
	}

	/** Reads columns id, typ, x, y, w and h. */
	public static MapArea fromCursor(Cursor cursor) {
		int x = AppUtils.getColumnInt(cursor, "x");
		int y = AppUtils.getColumnInt(cursor, "y");
		// Example: x 10, y 5, w 20 and h 8 give the rectangle from (10, 5) to (30, 13).
		return new MapArea(AppUtils.getColumnString(cursor, "id"), AppUtils.getColumnString(cursor, "typ"),
				new RectF(x, y, x + AppUtils.getColumnInt(cursor, "w"), y + AppUtils.getColumnInt(cursor, "h")));
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public RectF getBounds() {
		return bounds;
	}
}
