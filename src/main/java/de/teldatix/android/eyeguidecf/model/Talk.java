/*
 * Builds an immutable Talk from a program cursor row, pulling schedule, place and text columns
 * from the row and the modified, deleted and status values from FavoritesDatabase keyed by the
 * persistent id. Hall and stand strings are kept whole and also split on pipes. Begin and end stay
 * text until getBeginDate or getEndDate parses them, and the stand list is fetched from
 * PublicDbDao each time it is asked for.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;

import common.util.text.EmptyChecks;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class Talk extends Entity implements Locatable, Category {

    private final String title;
    private final String begin;
    private final String end;
    private final String info;
    private final String location;
    private final String stand;
    private String[] standArray;
    private String hall;
    private String[] hallArray;
    private String splashId;
    private String infoLang;
    private String parentId;

    /**
     * id, persistentId, modified, deleted and status are fields inherited from Entity. The title
     * must not be null, because replaceAll runs on it without a check.
     */
    private Talk(String id, String title, String begin, String end, String info, String location, String hall, String stand, String persistentId, String splashId, String infoLang, String modified, String deleted, int status, String parentId) {
        this.id = id;
        // Pipes in the title become newlines, so 'Opening|Keynote' shows on two lines.
        this.title = title.replaceAll("\\|", "\n");
        this.begin = begin;
        this.end = end;
        this.info = info;
        this.location = location;
        this.stand = stand;
        // standArray and hallArray stay null when their source string is empty; 'A1|B2' splits
        // into two entries.
        if (!EmptyChecks.isEmpty(stand)) this.standArray = stand.split("\\|");
        this.hall = hall;
        if (!EmptyChecks.isEmpty(hall)) this.hallArray = hall.split("\\|");
        this.persistentId = persistentId;
        this.modified = modified;
        this.deleted = deleted;
        this.splashId = splashId;
        this.status = status;
        this.infoLang = infoLang;
        this.parentId = parentId;
    }

    public static Talk fromCursor(Cursor cursor) {
        // Read once up front to key the three FavoritesDatabase lookups.
        String persistentId = AppUtils.getColumnString(cursor, "PERSISTENTE_ID");
        String info = AppUtils.getColumnString(cursor, "INFO");
        // Unlike the title, pipes in info become HTML line breaks, and a null info is passed on
        // unchanged.
        if (info != null) info = info.replaceAll("\\|", "<br>");
        return new Talk(
                // id
                AppUtils.getColumnString(cursor, "ID"),
                // title
                AppUtils.getColumnString(cursor, "TITEL"),
                // begin
                AppUtils.getColumnString(cursor, "BEGINN"),
                // end
                AppUtils.getColumnString(cursor, "ENDE"),
                // info
                info,
                // location
                AppUtils.getColumnString(cursor, "ORT"),
                // hall
                AppUtils.getColumnString(cursor, "HALLE"),
                // stand
                AppUtils.getColumnString(cursor, "STAND"),
                // persistent id
                AppUtils.getColumnString(cursor, "PERSISTENTE_ID"),
                //splashid
                AppUtils.getColumnString(cursor, "SPLASH_ID"),
                // infolang
                AppUtils.getColumnString(cursor, "INFO_LANG"),
                // modified
                FavoritesDatabase.INSTANCE.getFavoriteColumn(persistentId, EntityType.TALK, "modified"),
                // deleted
                FavoritesDatabase.INSTANCE.getFavoriteColumn(persistentId, EntityType.TALK, "is_deleted"),
                // status
                FavoritesDatabase.INSTANCE.getFavoriteInt(persistentId, EntityType.TALK, "status"),
                AppUtils.getColumnString(cursor, "PARENT_ID"));
    }

    @Override
    public String getDisplayName() {
        return this.title;
    }

    /**
     * Comes from the PARENT_ID column, the final constructor argument.
     */
    public String getParentId() {
        return parentId;
    }

    public String getBegin() {
        return begin;
    }

    /**
     * Parses the stored text again on every call and passes any ParseException on to the caller.
     */
    public Date getBeginDate() throws ParseException {
        return AppUtils.parseShortDateTime(begin);
    }

    public String getEnd() {
        return end;
    }

    public Date getEndDate() throws ParseException {
        return AppUtils.parseShortDateTime(end);
    }

    public String getInfo() {
        return info;
    }

    public String getLocation() {
        return location;
    }

    public String getHall() {
        return hall;
    }

    public String getSplashId() {
        return this.splashId;
    }

    public String getInfoLang() {
        return this.infoLang;
    }


    @Override
    public EntityType getEntityType() {
        return EntityType.TALK;
    }

    @Override
    public List getStands() {
        // Queries PublicDbDao by this talk's id on every call; nothing is cached.
        return PublicDbDao.INSTANCE.getStandsByTalk(this.id);
    }
}
