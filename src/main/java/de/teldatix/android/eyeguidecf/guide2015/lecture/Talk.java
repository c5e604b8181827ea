/*
 * Holds one talk read from a cursor row. loadFromCursor fills the list fields, and loadDetails
 * calls it and then adds the info fields. Begin and end times first go through the fixed-position
 * DateParser, then fall back to a pattern read through the cursor utilities that defaults to now.
 * Three derived values are computed on first use and cached in fields: the flags returned by
 * size(), the search text from getName() and the all-day result. The copy constructor keeps the
 * flags and all-day caches and clears the search text.
 */
package de.teldatix.android.eyeguidecf.guide2015.lecture;

import android.database.Cursor;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.guide2015.model.CountableEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityFlags;
import de.teldatix.android.eyeguidecf.guide2015.model.GroupParser;
import de.teldatix.android.eyeguidecf.guide2015.model.GroupedEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.NamedEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.TitledEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.ValueGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import static de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils.getDate;
import static de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils.getInteger;
import static de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils.getString;

@SuppressWarnings("serial")
public final class Talk implements CountableEntity, NamedEntity, GroupedEntity, TitledEntity {

    protected String talkId = "", sortOrder = "", persistentId = "";
    private String category = "";
    private Integer flags = 0;

    protected ValueGroup[] locations = new ValueGroup[0];
    private Date beginTime = new Date(), endTime = new Date();
    private String title = "";
    private String info = "", splashId = "", room = "", infoLang = "";
    private String parentId = "";

    /**
     * Cache for size(); it stays null until the first call.
     */
    protected Integer cacheKey = null;
    private static final DateParser DATE_PARSER = new DateParser();
    protected String cachedSearchText = null;

    /**
     * Cache for isAllDay(); it stays null until the first call.
     */
    protected Boolean cachedAllDay = null;

    public Talk() {
    }

    /**
     * Shallow copy: the Date objects and the locations array are shared with parent. Search text
     * is set to null so getName rebuilds it for the copy.
     */
    public Talk(final Talk parent) {
        talkId = parent.talkId;
        category = parent.category;
        endTime = parent.endTime;
        flags = parent.flags;
        locations = parent.locations;
        info = parent.info;
        room = parent.room;
        infoLang = parent.infoLang;
        parentId = parent.parentId;
        persistentId = parent.persistentId;
        sortOrder = parent.sortOrder;
        splashId = parent.splashId;
        cacheKey = parent.cacheKey;
        beginTime = parent.beginTime;
        title = parent.title;
        cachedSearchText = null;
        cachedAllDay = parent.cachedAllDay;
    }

    @Override
    public Entity getParent() {
        // Returns a copy made with the copy constructor, not an entity looked up through parentId.
        return new Talk(this);
    }

    public Talk loadFromCursor(final Cursor c) {
        talkId = getString(c, "ID", "");
        persistentId = getString(c, "PERSISTENTE_ID", "");
        sortOrder = getString(c, "S_ORDER", "");
        title = getString(c, "TITEL", "");
        // Hall and stand values are combined into location groups, which getName and getChildren
        // read.
        locations = GroupParser.parseGroups(getString(c, "HALLE", ""), getString(c, "STAND", ""));

        flags = getInteger(c, "FLAGS", 0);

        // Takes the fast parse first. If it returns null (empty, too short or unreadable column),
        // the column is read with the "yyyy-MM-dd HH:mm" pattern and falls back to the current
        // time.
        beginTime = DATE_PARSER.parseDate(getString(c, "BEGINN", ""));
        if (beginTime == null) {
            beginTime = getDate(c, "BEGINN", "yyyy-MM-dd HH:mm", new Date());
        }

        endTime = DATE_PARSER.parseDate(getString(c, "ENDE", ""));
        if (endTime == null) {
            endTime = getDate(c, "ENDE", "yyyy-MM-dd HH:mm", new Date());
        }

        parentId = getString(c, "PARENT_ID", "");
        category = getString(c, "KATEGORIE", "");
        room = getString(c, "ORT", "");

        return this;
    }

    @Override
    public void setGroups(final ValueGroup[] groups) {
        locations = groups;
    }

    @Override
    public int size() {
        // Flags are looked up once for this class and persistentId, then returned from cacheKey.
        // Copies made from a parent that has already computed them reuse the same value.
        if (cacheKey == null) {
            cacheKey = EntityFlags.getEntityFlags(getClass(), persistentId);
        }
        return cacheKey;
    }

    /**
     * The cursor must hold the detail columns INFO, SPLASH_ID and INFO_LANG as well as every
     * column that loadFromCursor reads.
     */
    public Talk loadDetails(final Cursor c) {
        loadFromCursor(c);

        info = getString(c, "INFO", "");
        splashId = getString(c, "SPLASH_ID", "");
        infoLang = getString(c, "INFO_LANG", "");

        return this;
    }

    @Override
    public String getUuid() {
        return persistentId;
    }

    @Override
    public String getName() {
        // Built while the cache is empty: title, then each group's key followed by its values,
        // then room, with no separators. Title "Keynote", group "A" with value "12" and room "R1"
        // give "KeynoteA12R1".
        if (TextUtils.isEmpty(cachedSearchText)) {
            cachedSearchText = getDisplayTitle();
            for (final ValueGroup group : locations) {
                cachedSearchText += group.getKey();
                for (final String value : group.getValues()) cachedSearchText += value;
            }
            cachedSearchText += getRoom();
        }
        return cachedSearchText;
    }

    @Override
    public ValueGroup[] getGroups() {
        return locations;
    }

    @Override
    public GroupedEntity[] getChildren() {
        return GroupParser.splitChildren(this);
    }

    /**
     * Returns the sort order. The plain title comes from getDisplayTitle.
     */
    @Override
    public String getTitle() {
        return sortOrder;
    }

    public boolean isAllDay() {
        // Computed from the clock times of the begin and end dates and then cached. A cached value
        // is kept even if loadFromCursor later replaces the times.
        if (cachedAllDay == null) {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");
            final String startTime = simpleDateFormat.format(beginTime);
            final String endTime = simpleDateFormat.format(this.endTime);
            // 00:00–23:59 and 00:00–00:00 count as all-day; 00:00–12:00 and 00:01–23:59 do not.
            return cachedAllDay = "0000".equalsIgnoreCase(
                    startTime) && ("0000".equalsIgnoreCase(
                    endTime) || "2359".equalsIgnoreCase(
                    endTime));// starting at midnight and ending at midnight or 23:59 marks an all-day entry
        } else {
            return cachedAllDay.booleanValue();
        }
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public String getDisplayTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getRoom() {
        return room;
    }
}
