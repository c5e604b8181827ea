/*
 * Reads one person row from a cursor into final fields by column name, through the private
 * constructor that fromCursor wraps. Each value is the text AppUtils.getColumnString returns for
 * its column. GRUPPE and GRUPPE_TEXT give the group key and its label, and the object offers
 * getters only.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.util.AppUtils;

/**
 * A person, e.g. a speaker. Read with a talk, it also carries the group (role) it has there.
 */
public class Person {

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String title;
    private final String displayName;
    private final String position;
    private final String company;
    private final String info;
    private final String photoName;
    private final String groupKey;
    private final String groupLabel;

    /**
     * Reads only the current row; the caller moves the cursor between calls.
     */
    private Person(Cursor cursor) {
        // The id field holds PERSISTENTE_ID, not a row id.
        id = AppUtils.getColumnString(cursor, "PERSISTENTE_ID");
        firstName = AppUtils.getColumnString(cursor, "VORNAME");
        lastName = AppUtils.getColumnString(cursor, "NACHNAME");
        title = AppUtils.getColumnString(cursor, "TITEL");
        // The display name is read from its own column, not built from the first and last names.
        displayName = AppUtils.getColumnString(cursor, "ANZEIGENAME");
        position = AppUtils.getColumnString(cursor, "POSITION");
        company = AppUtils.getColumnString(cursor, "FIRMA");
        info = AppUtils.getColumnString(cursor, "INFO");
        photoName = AppUtils.getColumnString(cursor, "FOTO");
        groupKey = AppUtils.getColumnString(cursor, "GRUPPE");
        groupLabel = AppUtils.getColumnString(cursor, "GRUPPE_TEXT");
    }

    /**
     * Static factory over the private constructor, so rows become persons only through this
     * method.
     */
    public static Person fromCursor(Cursor cursor) {
        return new Person(cursor);
    }

    /** @return the persistent id */
    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getInfo() {
        return info;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getGroupLabel() {
        return groupLabel;
    }
}
