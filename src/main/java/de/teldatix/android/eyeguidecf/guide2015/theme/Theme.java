/*
 * Record for one theme row, filled column by column from a Cursor by load. Fields hold an empty
 * string, zero or false before loading, and the same values are the fallbacks passed to
 * CursorUtils. Its id for loaders is PERSISTENTE_ID, not ID. getTitle returns the S_ORDER value,
 * while getName and getDisplayTitle return TITEL.
 */
package de.teldatix.android.eyeguidecf.guide2015.theme;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.NamedEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.TitledEntity;
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;

public final class Theme implements Entity, NamedEntity, TitledEntity
{
    String id = "";
    String bannerId = "";
    String bannerUrl = "";

    Integer flags = 0;

    Boolean hasLectures = false;
    Boolean hasFirms = false;
    Boolean hasProducts = false;

    String parentId = "";
    String persistentId = "";
    String title = "";
    String tourId = "";
    String sortOrder = "";

    private String filterId = "";

    @Override
    public Entity getParent()
    {
        // No parent is reported, even though parentId is loaded.
        return null;
    }

    /**
     * Overwrites every field and returns this, so a query can create and fill a theme in one
     * expression.
     */
    public Theme load(final Cursor cursor)
    {
        id = CursorUtils.getString(cursor, "ID", "");

        bannerId = CursorUtils.getString(cursor, "BANNER_ID", "");
        bannerUrl = CursorUtils.getString(cursor, "BANNER_URL", "");

        flags = CursorUtils.getInteger(cursor, "FLAGS", 0);

        hasLectures = CursorUtils.getBoolean(cursor, "HAT_VORTRAEGE", false);
        hasFirms = CursorUtils.getBoolean(cursor, "HAT_FIRMEN", false);
        hasProducts = CursorUtils.getBoolean(cursor, "HAT_PRODUKTE", false);

        parentId = CursorUtils.getString(cursor, "PARENT_ID", "");

        persistentId = CursorUtils.getString(cursor, "PERSISTENTE_ID", "");

        title = CursorUtils.getString(cursor, "TITEL", "");
        tourId = CursorUtils.getString(cursor, "TOUR_ID", "");

        sortOrder = CursorUtils.getString(cursor, "S_ORDER", "");
        filterId = CursorUtils.getString(cursor, "FILTER_ID", "");

        return this;
    }

    /**
     * Example: flags 6 with flag 4 gives 6 & 4 = 4, so true; with flag 1 it gives 0, so false.
     * Zero flags or a zero argument always give false.
     */
    public boolean hasFlag(final int flag)
    {
        return (flags != 0) && ((flags & flag) != 0);
    }

    public String getFilterId()
    {
        return filterId;
    }

    @Override
    public String getUuid()
    {
        return persistentId;
    }

    public String getName()
    {
        return title;
    }

    public String getParentId()
    {
        return parentId;
    }

    public String getDisplayTitle()
    {
        return title;
    }

    @Override
    public String getTitle()
    {
        return sortOrder;
    }
}
