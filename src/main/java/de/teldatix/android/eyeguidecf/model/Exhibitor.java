/*
 * Represents a list entry with id, hall and name, read from the ID, HALLE and NAME columns of a
 * cursor. The two flags are looked up in PublicDbDao by this id on first access and then cached on
 * the instance, so later calls keep returning the first answer even if the database changes.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.util.AppUtils;

public class Exhibitor {

    private final String id;
    private final String hall;
    private final String name;
    /**
     * Both flags start null, meaning not yet looked up.
     */
    private Boolean favorite;
    private Boolean downloaded;

    public Exhibitor(String id, String hall, String name) {
        this.id = id;
        this.hall = hall;
        this.name = name;
        this.favorite = null;
        this.downloaded = null;
    }

    public static Exhibitor fromCursor(Cursor cursor) {
        Exhibitor exhibitor = new Exhibitor(
                AppUtils.getColumnString(cursor, "ID"),
                AppUtils.getColumnString(cursor, "HALLE"),
                AppUtils.getColumnString(cursor, "NAME"));
        return exhibitor;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHall() {
        return hall;
    }

    public boolean isFavorite() {
        if (this.favorite == null) this.favorite = PublicDbDao.INSTANCE.hasCompaniesAtStand(this.id);
        return this.favorite;
    }

    public boolean isDownloaded() {
        if (this.downloaded == null) this.downloaded = PublicDbDao.INSTANCE.hasTalksAtStand(this.id);
        return this.downloaded;
    }

    @Override
    public String toString() {
        // Puts the hall first, then the app-wide space value, then the name.
        return this.hall + EyeGuideCFApp.getInstance().space + this.name;
    }
}
