/*
 * Keeps the app's private SQLite data on the device: favourites, URL bookmarks, text notes,
 * picture notes and links between entities and calendar events, all behind the single enum
 * instance INSTANCE. Each read or write goes through prepareStatement or query, which share the
 * database field and open the writable database through DatabaseHelper on first use or again after
 * close. The statement helpers bind every value as text and close the statement themselves, while
 * methods that return a Cursor leave closing to the caller. Rows are keyed by entity_id plus the
 * ordinal of EntityType, so reordering that enum changes which stored rows match. The build
 * methods return SQL text that reads the public tables and this store under the name privatedb.
 */
package de.teldatix.android.eyeguidecf.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.model.CalendarEvent;
import de.teldatix.android.eyeguidecf.model.Category;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.model.Favorite;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum FavoritesDatabase {

	INSTANCE;

	/**
	 * Created lazily with the application context on first database use; close also creates it if
	 * it is missing, only to close it.
	 */
	private DatabaseHelper helper;
	/**
	 * Shared open handle. It is null until first use, and a closed handle is replaced on the next
	 * access because the open check tests isOpen.
	 */
	SQLiteDatabase database = null;

	/** executes a statement without filling cursor with data */
	private synchronized void executeUpdate(String sql, String... selects) {
		// prepareStatement opens the database if needed, so callers need no setup step before the
		// first write.
		SQLiteStatement stmt = prepareStatement(sql, selects);
		Logger.logInfo("private db statement " + stmt.toString());
		stmt.execute();
		stmt.close();
	}

	/**
	 * Opens the database when it is not open, compiles the template and binds the values to the ?
	 * placeholders in order. The caller owns the returned statement and must close it.
	 */
	private synchronized SQLiteStatement prepareStatement(String template, String... selects) {
		if (database == null || !database.isOpen()) {
			if (helper == null) {
				helper = new DatabaseHelper(EyeGuideCFApp.getInstance().getApplicationContext());
			}
			database = helper.getWritableDatabase();
		}

		SQLiteStatement statement = database.compileStatement(template);

		if (selects != null) {
			for (int i = 0; i < selects.length; i++) {
				// SQLite parameters are numbered from 1. Every value is bound as text, a null value
				// as NULL, and null selects leave all parameters unbound.
				if (selects[i] == null)
					statement.bindNull(i + 1);
				else
					statement.bindString(i + 1, selects[i]);
			}
		}
		return statement;
	}

	private synchronized long queryForLong(String template, String... selects) {
		SQLiteStatement stmt = prepareStatement(template, selects);
		// The count queries used here always return exactly one row, so simpleQueryForLong has a
		// value to read.
		long ret = stmt.simpleQueryForLong();
		stmt.close();
		return ret;
	}

	private synchronized SQLiteStatement prepareUnbound(String template) {
		// The null cast selects the varargs array itself, so no parameter is bound at all.
		return prepareStatement(template, (String[]) null);
	}

	private synchronized long queryCount(String template) {
		SQLiteStatement stmt = prepareUnbound(template);
		long ret = stmt.simpleQueryForLong();
		stmt.close();
		return ret;
	}

	/** executes a statement without filling cursor with data */
	public synchronized void executeStatement(String template) {
		SQLiteStatement stmt = prepareUnbound(template);
		stmt.execute();
		stmt.close();
	}

	public synchronized Cursor queryRaw(String sql) {
		return query(sql, (String[]) null);
	}

	/**
	 * Does nothing when favorite is null. Type, is_deleted, status and rank are written into the
	 * SQL as numbers. For example, a deleted favourite with type ordinal 2, status 1 and rank 3
	 * gives VALUES (?, 2, ?, ?, 1, 1, 3).
	 */
	public void insertFavorite(Favorite favorite) {
		if(favorite != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO favorites (entity_id, type, url, modified, is_deleted, status, rank) VALUES (?");
			sb.append(", ").append(favorite.getType().ordinal());
			sb.append(", ?");
			sb.append(", ?");
			sb.append(", ");
			if(favorite.isDeleted()) {
				sb.append(1);
			}else{
				sb.append(0);
			}
			sb.append(", ").append(favorite.getStatus());
			sb.append(", ").append(favorite.getRank()).append(")");
			// The values bind in order to entity_id, url and modified. A null url stays SQL NULL, so
			// the favourite is no bookmark; String.valueOf turns a null modified into the text "null".
			executeUpdate(sb.toString(), favorite.getEntityId(), favorite.getUrl(), String.valueOf(favorite.getModifiedDate()));
		}
	}

	/**
	 * Selects the row by its _id from getId, not by entity_id. Unlike insertFavorite, the url
	 * passes through String.valueOf, so a null url is stored as the text "null" rather than SQL
	 * NULL.
	 */
	public void updateFavorite(Favorite favorite) {
		if(favorite != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE favorites SET ");
			sb.append("entity_id = ?");
			sb.append(", url = ?");
			sb.append(", modified = ?");
			sb.append(", is_deleted = ");
			if(favorite.isDeleted()) {
				sb.append(1);
			}else{
				sb.append(0);
			}
			sb.append(", status = ").append(favorite.getStatus());
			sb.append(", rank = ").append(favorite.getRank());
			sb.append(" WHERE _id = ").append(favorite.getId());
			executeUpdate(sb.toString(), favorite.getEntityId(), String.valueOf(favorite.getUrl()), String.valueOf(favorite.getModifiedDate()));
		}
	}

	/**
	 * Removes every row of the type, whatever its status or deleted flag.
	 */
	public void deleteFavorites(EntityType type) {
		executeStatement("DELETE FROM favorites WHERE type = " + type.ordinal());
	}

	/**
	 * Counts rows with a non-null entity_id, an exact status and the type. Deleted rows are not
	 * excluded.
	 */
	public long countFavoritesByStatus(int status, EntityType type) {
		return queryCount("SELECT count(entity_id) FROM favorites WHERE entity_id NOT NULL AND status = " + status + " AND type = " + type.ordinal());
	}

	/**
	 * A favourite counts as active when its status is above zero; this is the same rule
	 * queryBookmarks uses when withStatus is false.
	 */
	public long countActiveFavorites(EntityType type) {
		return queryCount("SELECT count(entity_id) FROM favorites WHERE entity_id NOT NULL AND type = " + type.ordinal() + " AND status > 0");
	}

	public boolean isBookmarked(String url) {
		// String.valueOf turns a null url into the text "null", so a null argument matches only
		// rows whose url is that text.
		return queryForLong("SELECT count(_id) FROM favorites WHERE favorites.url = ?", String.valueOf(url)) > 0L;
	}

	/**
	 * Takes the raw type ordinal as an int, unlike the other lookups. It returns null when no row
	 * matches and throws SQLiteConstraintException when more than one matches.
	 */
	public Favorite getFavorite(String entityId, int type) {
		Cursor cursor = query("SELECT * FROM favorites WHERE entity_id = ? AND type = " + type, new String[] { entityId });
		if(cursor.getCount() > 1) {
			cursor.close();
			throw new SQLiteConstraintException("Duplicate id in favorites table (ID: " + entityId + ")");
		}
		Favorite ret = null;
		if (cursor.moveToFirst()) {
			ret = Favorite.fromCursor(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return ret;
	}

	public Set getFavoriteEntityIds(EntityType type) {
		Set set = new HashSet();
		Cursor cursor = queryRaw("SELECT entity_id FROM favorites WHERE type = " + type.ordinal() + " ORDER BY favorites.s_order");
		while (cursor.moveToNext()) {
			// The ids are read as integers and kept in a HashSet, which holds no order.
			set.add(cursor.getInt(0));
		}
		cursor.close();
		return set;
	}

	/**
	 * Rows with a null or empty url are skipped. withStatus true keeps every bookmark, and false
	 * keeps only those with status above zero. s_order comes back under the name title, matching
	 * addBookmark, which stores the name in s_order.
	 */
	public Cursor queryBookmarks(boolean withStatus) {
		Cursor c = queryRaw("SELECT _id, s_order as title, url FROM favorites WHERE url NOT NULL AND url NOT LIKE '' " + (!withStatus ? " AND status > 0 " : "") + " ORDER BY favorites.s_order");
		// The returned cursor is already on its first row. An empty result gives null instead of a
		// cursor.
		if (c.moveToFirst() && c.getCount() > 0) {
			return c;
		} else {
			return null;
		}
	}

	/**
	 * Opens the database the same way prepareStatement does, so the path is available before any
	 * other call.
	 */
	public String getPath() {
		if (database == null || !database.isOpen()) {
			if (helper == null) {
				helper = new DatabaseHelper(EyeGuideCFApp.getInstance().getApplicationContext());
			}
			database = helper.getWritableDatabase();
		}
		return database.getPath();
	}

	public String getNote(EntityType type, String id) {
		Cursor c = queryNote(type, id);
		String result = null;
		if (c.moveToFirst()) {
			result = AppUtils.getColumnString(c, "note");
		}
		c.close();
		// An empty stored note is reported as null, the same as a missing one.
		if (result == null || result.length() == 0) {
			return null;
		}
		return result;
	}

	/**
	 * Returns the modified column of the note row, which insertNote and updateNote fill with
	 * AppUtils.getCurrentUtcTimestamp. It is null when there is no note or the value is empty.
	 */
	public String getNoteModified(EntityType type, String id) {
		Cursor c = queryNote(type, id);
		String result = null;
		if (c.moveToFirst()) {
			result = AppUtils.getColumnString(c, "modified");
		}
		c.close();
		if (result == null || result.length() == 0) {
			return null;
		}
		return result;
	}

	public String getNote(Category category) {
		return getNote(category.getEntityType(), category.getEntityId());
	}

	private Cursor queryNote(EntityType type, String entityId) {
		// The type is bound as decimal text of the ordinal, as in every other notes query.
		return query("SELECT * FROM notes WHERE entity_id = ? AND type = ?", new String[] { entityId, Integer.toString(type.ordinal()) });
	}

	/**
	 * DISTINCT removes repeats within the notes table only. The same id can still appear in both
	 * this list and the picture-note list.
	 */
	private List getNoteEntityIds(EntityType type) {
		List ids = new ArrayList();
		Cursor cursor = query("SELECT DISTINCT entity_id FROM notes WHERE type = ?", new String[] { String.valueOf(type.ordinal()) });

		while (cursor.moveToNext()) {
			ids.add(Integer.valueOf(cursor.getInt(0)));
		}
		cursor.close();
		return ids;
	}

	private List getPicNoteEntityIds(EntityType type) {
		List ids = new ArrayList();
		Cursor cursor = query("SELECT DISTINCT entity_id FROM picnotes WHERE type = ?", new String[] { String.valueOf(type.ordinal()) });
		while (cursor.moveToNext()) {
			ids.add(Integer.valueOf(cursor.getInt(0)));
		}
		cursor.close();
		return ids;
	}

	/**
	 * Company ids that have a text note, a picture note or both; the HashSet merges ids found in
	 * both tables.
	 */
	public Set getCompanyIds() {
		Set ids = new HashSet();

		ids.addAll(getNoteEntityIds(EntityType.COMPANY));
		ids.addAll(getPicNoteEntityIds(EntityType.COMPANY));
		return ids;
	}

	public Set getTalkIds() {
		Set ids = new HashSet();
		ids.addAll(getNoteEntityIds(EntityType.TALK));
		ids.addAll(getPicNoteEntityIds(EntityType.TALK));
		return ids;
	}

	public Set getProductIds() {
		Set ids = new HashSet();
		ids.addAll(getNoteEntityIds(EntityType.PRODUCT));
		ids.addAll(getPicNoteEntityIds(EntityType.PRODUCT));
		return ids;
	}

	public Cursor queryEvents() {
		return queryRaw("SELECT * FROM events");
	}

	/**
	 * The caller must close the returned cursor.
	 */
	public synchronized Cursor query(String s, String... as) {
		if (database == null || !database.isOpen()) {
			if (helper == null) {
				helper = new DatabaseHelper(EyeGuideCFApp.getInstance().getApplicationContext());
			}
			database = helper.getWritableDatabase();
		}
		return database.rawQuery(s, as);
	}

	private void updateNote(String note, EntityType type, String id) {
		// Bumps modified to the current UTC time on every update.
		executeUpdate("UPDATE notes SET note = ? , modified = ? WHERE notes.entity_id = ? AND type = ?", note, AppUtils.getCurrentUtcTimestamp(), id, Integer.toString(type.ordinal()));
	}

	private void deleteNote(EntityType type, String id) {
		executeUpdate("DELETE FROM notes WHERE notes.entity_id = ? AND type = ?", id, Integer.toString(type.ordinal()));
	}

	private void insertNote(String note, EntityType type, String id) {
		executeUpdate("INSERT INTO notes (entity_id, type, note, modified) VALUES (?,?,?,?)", id, Integer.toString(type.ordinal()), note, AppUtils.getCurrentUtcTimestamp());
	}

	/**
	 * LIKE makes % and _ in the url act as wildcards, and SQLite's default LIKE ignores ASCII
	 * case. This can change more than one row.
	 */
	public void updateStatusByUrl(String url, int status) {
		executeUpdate("UPDATE favorites SET status = " + status + " WHERE favorites.url LIKE ?", new String[] { url });
	}

	public void updateEvent(String eventId, String title, String begin, String end) {
		// Each value passes through String.valueOf, so a null value is stored or matched as the
		// text "null".
		executeUpdate("UPDATE events SET title = ?, begin = ?, end = ? WHERE event_id = ?", String.valueOf(title), String.valueOf(begin), String.valueOf(end), String.valueOf(eventId));
	}

	/**
	 * Only one entity column is filled: the first non-empty one of talkId, companyId and personId,
	 * in that order. The values are placed in the SQL without quotes. For example, calendar 3,
	 * event 15, empty talk and company 7 gives INSERT INTO events (calendar_id, event_id,
	 * company_id) VALUES (3 , 15, 7).
	 */
	public void addCalendarEvent(String calenderId, String eventId, String talkId, String companyId, String personId) {
		String identifierString;
		String entityId;
		if (!TextUtils.isEmpty(talkId)) {
			entityId = talkId;
			identifierString = ", talk_id";
		} else if (!TextUtils.isEmpty(companyId)) {
			entityId = companyId;
			identifierString = ", company_id";
		} else if (!TextUtils.isEmpty(personId)) {
			entityId = personId;
			identifierString = ", person_id";
		} else {
			// Reached when all three ids are null or empty; nothing is inserted.
			throw new UnsupportedOperationException("addCalendarEvent no entity id found");
		}

		String sql = "INSERT INTO events (calendar_id, event_id" + identifierString + ") VALUES (" + calenderId + " , " + eventId + ", " + entityId + ")";
		executeStatement(sql);
	}

	public void deleteEvent(String eventId) {
		executeUpdate("DELETE FROM events WHERE event_id = ?", new String[] { eventId });
	}

	/**
	 * The array order differs from the SQL column order: index 0 is status, 1 the note count and 2
	 * the picture count. Every value stays 0 when no favourites row exists, even if notes do,
	 * because the counts come back only with a favourites row. An entity with status 1, two notes
	 * and one picture gives {1, 2, 1}.
	 */
	public int[] getFavoriteCounts(String entityId, EntityType type) {
		Cursor cursor = query("SELECT (SELECT COUNT(*) FROM notes WHERE notes.entity_id = ? AND type = " + type.ordinal() + ") as notes_count, (SELECT COUNT(*) FROM picnotes WHERE picnotes.entity_id = ? AND type = " + type.ordinal() + ") as pics_count, status FROM favorites WHERE entity_id = ? AND type = " + type.ordinal(), new String[] { entityId, entityId, entityId });
		int[] ret = new int[3];
		ret[0] = 0;
		ret[1] = 0;
		ret[2] = 0;
		if (cursor.moveToFirst()) {
			ret[0] = AppUtils.getColumnInt(cursor, "status");
			ret[1] = AppUtils.getColumnInt(cursor, "notes_count");
			ret[2] = AppUtils.getColumnInt(cursor, "pics_count");
		}
		cursor.close();
		return ret;
	}

	/**
	 * Returns 0 when no favourite row exists for the id and type, so a missing row cannot be told
	 * apart from status 0.
	 */
	public int getStatus(String id, EntityType type) {
		Cursor c = query("SELECT status FROM favorites WHERE entity_id = ? AND type = " + type.ordinal(), new String[] { id });

		int ret = 0;
		if (c.moveToFirst()) {
			ret = c.getInt(0);
			c.close();
		} else {
			c.close();
		}
		return ret;
	}

	public int getStatusByUrl(String url) {
		// Only the first matching row is read. A null url is matched as the text "null".
		Cursor c = query("SELECT status FROM favorites WHERE favorites.url = ?", String.valueOf(url));
		int status = 0;
		if (c.moveToFirst()) {
			status = c.getInt(0);
		}
		c.close();
		return status;
	}

	/**
	 * Throws SQLiteConstraintException when the id and type match more than one row. Returns null
	 * when no row matches; otherwise it gives the named column read as a string.
	 */
	public String getFavoriteColumn(String id, EntityType type, String column) {
		Cursor c = query("SELECT * FROM favorites WHERE entity_id = ? AND type = " + type.ordinal(), new String[] { id });

		if (c.getCount() > 1) {
			c.close();
			throw new SQLiteConstraintException("Duplicate id in favorites table (ID: " + id + ")");
		}
		String status = null;
		if (c.moveToFirst()) {
			status = AppUtils.getColumnString(c, column);
		}
		c.close();
		return status;
	}

	public int getFavoriteInt(String id, EntityType type, String column) {
		String value = getFavoriteColumn(id, type, column);
		try {
			// A missing row gives null, and Integer.valueOf rejects null with
			// NumberFormatException. So a missing row and a non-numeric value both end up as 0.
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void saveCategoryNote(String note, Category category) {
		String id = category.getEntityId();
		saveNote(note, category.getEntityType(), id);
	}

	/**
	 * A null or empty note deletes any stored note. Otherwise hasNote decides between update and
	 * insert, which keeps at most one note row per entity and type through this method.
	 */
	public void saveNote(String note, EntityType type, String id) {
		if (note == null || note.length() == 0) {
			deleteNote(type, id);
		} else if (hasNote(type, id)) {
			updateNote(note, type, id);
		} else {
			insertNote(note, type, id);
		}
	}

	public void insertPicNote(String file, Category category) {
		executeUpdate("INSERT INTO picnotes (entity_id, type, file) VALUES(?, ?, ?)", category.getEntityId(), Integer.toString(category.getEntityType().ordinal()), file);
	}

	public void deletePicNote(String file, Category category) {
		executeUpdate("DELETE FROM picnotes WHERE entity_id = ? AND type = ? AND file = ?", category.getEntityId(), Integer.toString(category.getEntityType().ordinal()), file);
	}

	public boolean hasNote(EntityType type, String id) {
		// COUNT(notes.note) skips NULL notes, so a row whose note is NULL does not count.
		return queryForLong("SELECT COUNT(notes.note) FROM notes WHERE notes.entity_id = ? AND type = " + type.ordinal(), id) > 0L;
	}

	public boolean hasNote(Category category) {
		String id = category.getEntityId();
		return hasNote(category.getEntityType(), id);
	}

	public boolean hasPicNotes(Category category) {
		return hasPicNotes(category.getEntityId(), category.getEntityType());
	}

	public boolean hasPicNotes(String id, EntityType type) {
		// A null or empty id returns false without querying.
		return !TextUtils.isEmpty(id) ? queryForLong("SELECT COUNT(file) FROM picnotes WHERE entity_id = ? AND type = ?", id, Integer.toString(type.ordinal())) > 0L : false;
	}

	public String[] getPicNotes(Category category) {
		Cursor cursor = query("SELECT * FROM picnotes WHERE entity_id = ? AND type = ?", new String[] { category.getEntityId(), Integer.toString(category.getEntityType().ordinal()) });

		// An empty result stays a zero-length array, never null.
		String[] arr = new String[0];
		if (cursor.moveToFirst()) {
			int cursorLen = cursor.getCount();
			arr = new String[cursorLen];
			for (int i = 0; i < cursorLen; i++) {
				String file = AppUtils.getColumnString(cursor, "file");
				arr[i] = file;
				cursor.moveToNext();
			}

		}
		cursor.close();

		return arr;
	}

	/** removes picture notes of the category whose files no longer exist */
	public synchronized void removeMissingPicNotes(Category category) {
		// Parameters 1 and 2 are bound here for the whole loop, and only parameter 3, the file
		// path, is rebound for each missing file. Preparing first also opens the database, so
		// database is not null when the transaction begins.
		SQLiteStatement sqlitestatement = prepareStatement("DELETE FROM picnotes WHERE picnotes.entity_id = ? AND type = ? AND picnotes.file = ?", new String[] { category.getEntityId(), String.valueOf(category.getEntityType().ordinal()) });
		if (hasPicNotes(category)) {
			String[] paths = getPicNotes(category);
			// The deletes run in one transaction. They are committed only if the loop finishes,
			// because endTransaction rolls back without setTransactionSuccessful.
			database.beginTransaction();
			try {
				String[] strings = paths;
				int size = strings.length;
				for (int i = 0; i < size; i++) {
					String picNote = strings[i];
					// Each stored path is checked on the file system. If a.jpg exists and b.jpg
					// does not, only the b.jpg row is deleted.
					if (!new File(picNote).exists()) {
						sqlitestatement.bindString(3, picNote);
						sqlitestatement.execute();
					}
				}
				database.setTransactionSuccessful();
			} finally {
				sqlitestatement.close();
				database.endTransaction();
			}
		} else {
			sqlitestatement.close();
		}
	}

	public void updateRank(String id, int type, int rank) {
		// The rank is bound as text and the type is the raw ordinal.
		executeUpdate("UPDATE favorites SET rank = ? WHERE entity_id = ? AND type = ?", Integer.toString(rank), id, Integer.toString(type));
	}

	public void addBookmark(String url, String name) {
		// Bookmarks are favourites rows with entity_id -1 and the BOOKMARK type. The name goes
		// into s_order, and queryFavorites leaves these rows out through entity_id > -1.
		String sql = "INSERT INTO favorites (entity_id, url, s_order, type) VALUES (-1, ? , ?, " + EntityType.BOOKMARK.ordinal() + ")";
		executeUpdate(sql, String.valueOf(url), String.valueOf(name));
	}

	/**
	 * Brings each stored event in line with the device calendar. Events that CalendarHelper still
	 * finds get their title and times updated. Those it no longer finds are collected and deleted
	 * only after the cursor is closed, so the table is not changed while it is being read.
	 */
	public void syncEvents(Context context) {
		Cursor cursor = queryEvents();
		ArrayList<String> orphanedEvents = new ArrayList<String>();
		String calendarEventId;
		while (cursor.moveToNext()) {
			calendarEventId = AppUtils.getColumnString(cursor, "event_id");
			CalendarEvent calenderEvent = CalendarHelper.getEvent(context, calendarEventId);
			if (calenderEvent != null) {
				String eventTitle = calenderEvent.getTitle();
				// The begin and end values are parsed as milliseconds since the epoch before being
				// formatted. A non-numeric value makes Long.valueOf throw NumberFormatException.
				Date beginTime = new Date(Long.valueOf(calenderEvent.getBegin()).longValue());
				Date endTime = new Date(Long.valueOf(calenderEvent.getEnd()).longValue());
				updateEvent(calendarEventId, eventTitle, AppUtils.formatShortDateTime(beginTime), AppUtils.formatShortDateTime(endTime));
			} else {
				orphanedEvents.add(calendarEventId);
			}
		}

		cursor.close();

		for (String orphanedEventId : orphanedEvents) {
			deleteEvent(orphanedEventId);
		}
	}

	/**
	 * Objects are grouped by kind in a fixed order: companies, talks, products, brands, then
	 * infos. Rows marked deleted are included because each loader passes queryDeleted as true.
	 */
	public List getAllFavorites() {
		ArrayList favIds = new ArrayList();
		favIds.addAll(loadCompanies());
		favIds.addAll(loadTalks());
		favIds.addAll(loadProducts());
		favIds.addAll(loadBrands());
		favIds.addAll(loadInfos());
		return favIds;
	}

	private List loadCompanies() {
		ArrayList ret = new ArrayList();
		Cursor cursor = queryFavorites(true, EntityType.COMPANY);
		while (cursor.moveToNext()) {
			// The column index is looked up by name on every row and the id is read as a string,
			// as in the other loaders.
			ret.add(PublicDbDao.INSTANCE.getCompanyByPersistentId(cursor.getString(AppUtils.getColumnIndex(cursor, "entity_id"))));
		}
		cursor.close();
		return ret;
	}

	private List loadTalks() {
		ArrayList ret = new ArrayList();
		Cursor cursor = queryFavorites(true, EntityType.TALK);
		while (cursor.moveToNext()) {
			ret.add(PublicDbDao.INSTANCE.getTalkByPersistentId(AppUtils.getColumnString(cursor, "entity_id")));
		}
		cursor.close();
		return ret;
	}

	private List loadProducts() {
		ArrayList ret = new ArrayList();
		Cursor cursor = queryFavorites(true, EntityType.PRODUCT);
		while (cursor.moveToNext()) {
			ret.add(PublicDbDao.INSTANCE.getProductByPersistentId(AppUtils.getColumnString(cursor, "entity_id")));
		}
		cursor.close();
		return ret;
	}

	private List loadBrands() {
		ArrayList ret = new ArrayList();
		Cursor cursor = queryFavorites(true, EntityType.BRAND);
		while (cursor.moveToNext()) {
			ret.add(PublicDbDao.INSTANCE.getBrandById(AppUtils.getColumnString(cursor, "entity_id")));
		}
		cursor.close();
		return ret;
	}

	private List loadInfos() {
		ArrayList ret = new ArrayList();
		Cursor cursor = queryFavorites(true, EntityType.INFO);
		while (cursor.moveToNext()) {
			ret.add(PublicDbDao.INSTANCE.getPressinfoById(AppUtils.getColumnString(cursor, "entity_id")));
		}
		cursor.close();
		return ret;
	}

	/**
	 * entity_id > -1 leaves out bookmarks. queryDeleted true also returns rows marked deleted.
	 * Rows are ordered by rank and then s_order.
	 */
	public Cursor queryFavorites(boolean queryDeleted, EntityType type) {
		String query = "SELECT entity_id FROM favorites  WHERE entity_id > -1 AND type = " + type.ordinal();
		if (!queryDeleted) {
			query = query + " AND is_deleted = 0 ";
		}
		query = query + " ORDER BY rank asc, s_order";
		return queryRaw(query);
	}

	// The build*Query methods join public tables with the attached private database "privatedb".
	public String buildTalkQuery(boolean onlyFavorites) {
		// Deleted favourites are not counted, so when every talk favourite is deleted the result
		// is the empty string.
		Cursor c = queryFavorites(false, EntityType.TALK);

		String query;

		if (c != null && c.getCount() > 0) {
			query = "SELECT vortraege.PERSISTENTE_ID AS _id, vortraege.PERSISTENTE_ID AS event_id,vortraege.HALLE as HALLE,vortraege.STAND as STAND,vortraege.ORT as ORT, vortraege.TITEL AS title, vortraege.S_ORDER AS s_order,vortraege.KATEGORIE, vortraege.BEGINN as beginn, vortraege.ENDE as ende, privatedb.favorites.rank FROM vortraege, privatedb.favorites WHERE vortraege.PERSISTENTE_ID = privatedb.favorites.entity_id AND privatedb.favorites.type = " + String.valueOf(EntityType.TALK.ordinal()) + " AND privatedb.favorites.is_deleted = 0";

			// onlyFavorites true orders by the favourites rank, and false by the talk's start
			// time.
			if (onlyFavorites) {
				query = query + " ORDER BY privatedb.favorites.rank asc";
			} else {
				query = query + " ORDER BY beginn asc";
			}
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
			// The empty string means there is no query to run.
			query = "";
		}
		return query;
	}

	public String buildCompanyQuery(boolean onlyFavorites) {
		Cursor cursor = queryFavorites(false, EntityType.COMPANY);

		String query;

		// Same pattern as buildTalkQuery. The non-favourites order sorts company names by S_ORDER
		// and ignores case.
		if (cursor != null && cursor.getCount() > 0) {
			StringBuilder sb = new StringBuilder("SELECT firmen.LOGO, firmen.FLAGS, firmen.PERSISTENTE_ID AS _id, firmen.PERSISTENTE_ID AS company_id, firmen.NAME AS title, firmen.S_ORDER AS s_order, firmen.HALLE, firmen.listenicon, firmen.STAND, privatedb.favorites.rank FROM firmen, privatedb.favorites WHERE firmen.PERSISTENTE_ID = privatedb.favorites.entity_id AND privatedb.favorites.type = " + String.valueOf(EntityType.COMPANY.ordinal()) + " AND privatedb.favorites.is_deleted = 0");

			if (onlyFavorites) {
				sb.append(" ORDER BY privatedb.favorites.rank asc");
			} else {
				sb.append(" ORDER BY firmen.S_ORDER COLLATE NOCASE asc ");
			}
			query = sb.toString();
			cursor.close();
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			query = "";
		}
		return query;
	}

	public String buildProductQuery(boolean onlyFavorites) {
		Cursor cursor = queryFavorites(false, EntityType.PRODUCT);

		String query;

		if (cursor != null && cursor.getCount() > 0) {
			StringBuilder sb = new StringBuilder("SELECT produkte.PERSISTENTE_ID AS _id, produkte.UNTERTITEL, produkte.HALLE,produkte.STAND,  produkte.PERSISTENTE_ID AS product_id, produkte.TITEL AS title, produkte.S_ORDER AS s_order, privatedb.favorites.rank FROM produkte, privatedb.favorites WHERE produkte.PERSISTENTE_ID = privatedb.favorites.entity_id AND privatedb.favorites.type = " + String.valueOf(EntityType.PRODUCT.ordinal()) + " AND privatedb.favorites.is_deleted = 0");

			if (onlyFavorites) {
				sb.append(" ORDER BY privatedb.favorites.rank asc");
			} else {
				sb.append(" ORDER BY s_order asc");
			}
			query = sb.toString();
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
		}
		return query;
	}

	public String buildBrandQuery(boolean onlyFavorites) {
		Cursor cursor = queryFavorites(false, EntityType.BRAND);

		String query;

		if (cursor != null && cursor.getCount() > 0) {
			// Brand favourites join through marken.firma_id to firmen, so a brand without a
			// matching company row is not returned.
			StringBuilder sb = new StringBuilder("SELECT marken.id AS _id, marken.id AS brand_id, marken.NAME AS title, marken.S_ORDER AS s_order, marken.firma as firma, firmen.halle as halle, firmen.stand as stand, privatedb.favorites.rank FROM marken, firmen, privatedb.favorites WHERE marken.ID = privatedb.favorites.entity_id AND marken.firma_id = firmen.id AND privatedb.favorites.type = " + String.valueOf(EntityType.BRAND.ordinal()) + " AND privatedb.favorites.is_deleted = 0");

			if (onlyFavorites) {
				sb.append(" ORDER BY privatedb.favorites.rank asc");
			} else {
				sb.append(" ORDER BY s_order asc");
			}
			query = sb.toString();
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
		}
		return query;
	}

	public String buildInfoQuery(boolean onlyFavorites) {
		Cursor cursor = queryFavorites(false, EntityType.INFO);

		String query;

		if (cursor != null && cursor.getCount() > 0) {
			// The title is also returned as s_order, so the non-favourites order sorts press infos
			// alphabetically by title.
			StringBuilder sb = new StringBuilder("SELECT presseinfos.id AS _id, presseinfos.id AS info_id, presseinfos.TITEL AS title, presseinfos.TITEL AS s_order, presseinfos.datumzeit as datumzeit, firmen.name as firma, privatedb.favorites.rank FROM presseinfos, firmen, privatedb.favorites WHERE presseinfos.firma_id = firmen.id AND presseinfos.ID = privatedb.favorites.entity_id AND privatedb.favorites.type = " + String.valueOf(EntityType.INFO.ordinal()) + " AND privatedb.favorites.is_deleted = 0");

			if (onlyFavorites) {
				sb.append(" ORDER BY privatedb.favorites.rank asc");
			} else {
				sb.append(" ORDER BY s_order asc");
			}
			query = sb.toString();
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			query = "";
		}


		return query;
	}


	/**
	 * Does nothing when the database was never opened. Afterwards the database field still holds
	 * the closed handle, which the next access replaces.
	 */
	public void close() {
		if (database != null) {// intialisiert?

			if (helper == null) {
				helper = new DatabaseHelper(EyeGuideCFApp.getInstance().getApplicationContext());
			}
			helper.close();
			database.close();
		}
	}
}
