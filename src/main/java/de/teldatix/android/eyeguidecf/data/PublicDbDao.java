/*
 * Single data access object for the guide database. Every lookup builds SQL with ? parameters and
 * runs it through query, which opens the connection lazily. The result is either handed to the
 * caller as a raw cursor or converted with a RowReader by readOne, readAll, readString or hasRows,
 * which always close the cursor. The open connection and the Database wrapper built on it are
 * created together in open and dropped together in close. Relation tables link companies, talks,
 * persons and themes by PERSISTENTE_ID, but stands and map elements by ID.
 */
package de.teldatix.android.eyeguidecf.data;

import android.database.Cursor;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.guide2015.query.Database;
import de.teldatix.android.eyeguidecf.model.Area;
import de.teldatix.android.eyeguidecf.model.Attachment;
import de.teldatix.android.eyeguidecf.model.Brand;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Contact;
import de.teldatix.android.eyeguidecf.model.Entity;
import de.teldatix.android.eyeguidecf.model.Exhibitor;
import de.teldatix.android.eyeguidecf.model.Person;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.model.StandInfo;
import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.views.MapArea;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the public guide database (eyec.bin of the installed data pack). The private database is
 * attached as "privatedb", so queries can join the favorites. The database is opened on first use
 * and again after close().
 */
public enum PublicDbDao {

    INSTANCE;

    /** Makes a record from the cursor's current row. */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Null until the first query and after close(). open also reopens a handle that was closed.
     */
    private SQLiteDatabase database;

    /**
     * Wraps the same connection as database. A reference obtained before close() keeps the closed
     * connection.
     */
    private Database guideDatabase;

    private synchronized SQLiteDatabase open() {
        // Reopens when the handle is missing or was closed elsewhere. The attach is repeated every
        // time because an attachment belongs to a single connection.
        if (database == null || !database.isOpen()) {
            PublicDatabaseHelper helper = new PublicDatabaseHelper(EyeGuideCFApp.getInstance().getApplicationContext());
            database = helper.openDatabase();
            // The path is bound as a parameter, so it needs no quoting.
            database.execSQL("ATTACH DATABASE ? AS privatedb", new Object[] { FavoritesDatabase.INSTANCE.getPath() });
            guideDatabase = new Database(database, helper);
        }
        return database;
    }

    public synchronized Database getGuideDatabase() {
        // Opens first, so a closed or never-opened database yields a fresh wrapper instead of
        // null.
        open();
        return guideDatabase;
    }

    public synchronized void close() {
        // Works even when nothing is open. Both references are cleared in any case, so the next
        // query reopens.
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        guideDatabase = null;
    }

    /** The caller closes the cursor. */
    public synchronized Cursor query(String sql) {
        // A call with only sql, such as query(sql), picks this overload over the varargs one,
        // because Java prefers a match without varargs.
        return open().rawQuery(sql, null);
    }

    /**
     * Each ? in sql takes the next value, bound as a parameter.
     */
    private synchronized Cursor query(String sql, String... args) {
        return open().rawQuery(sql, args);
    }

    public boolean tableExists(String table) {
        // Checked first because openOrCreateDatabase would otherwise create an empty file in place
        // of the missing pack.
        if (!StorageManager.INSTANCE.eyecFile().exists()) {
            return false;
        }
        // COLLATE NOCASE lets a name such as firmen match the table FIRMEN.
        Cursor cursor = query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE", table);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Runs the statements of an update script against a database file. The statements are
     * separated by a semicolon at the end of a line.
     */
    public synchronized void importDatabase(String dbPath, String sqlPath) {
        // Closes the shared connection so it is not open during the import. The next query reopens
        // it and attaches the private database again.
        close();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dbPath), "", null);
        try {
            String script = StorageManager.INSTANCE.readText(new File(sqlPath));
            db.beginTransaction();
            // The pattern splits at a semicolon followed by optional whitespace, then a line end
            // or the end of the script. Two statements on separate lines, each ending in a
            // semicolon, give two pieces plus an empty rest, which the length check skips. A
            // semicolon followed by more text on the same line does not split.
            for (String statement : script.split(";\\s*(\\r?\\n|$)")) {
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
            // Marked successful only after every statement has run. If execSQL throws,
            // endTransaction in finally ends the transaction without this mark, which rolls back
            // the whole script.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            // A script that cannot be read becomes an unchecked IllegalStateException; the finally
            // block still closes the database.
            throw new IllegalStateException(e);
        } finally {
            if (db.isOpen()) {
                try {
                    db.endTransaction();
                } catch (IllegalStateException e) {
                    // no transaction was begun
                }
                db.close();
            }
        }
    }

    private <T> T readOne(Cursor cursor, RowReader<T> reader) {
        // Only the first row is read. Extra rows are ignored, and a result with no rows gives
        // null.
        T result = cursor.moveToFirst() ? reader.read(cursor) : null;
        cursor.close();
        return result;
    }

    private <T> List<T> readAll(Cursor cursor, RowReader<T> reader) {
        List<T> result = new ArrayList<T>();
        // A fresh cursor sits before the first row, so moveToNext visits every row starting with
        // the first. No rows give an empty list, never null.
        while (cursor.moveToNext()) {
            result.add(reader.read(cursor));
        }
        cursor.close();
        return result;
    }

    private String readString(Cursor cursor) {
        // First column of the first row. Null when there is no row or the value is SQL NULL.
        String result = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return result;
    }

    private boolean hasRows(Cursor cursor) {
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    // companies

    public Company getCompanyByPersistentId(String persistentId) {
        return readOne(query("SELECT * FROM FIRMEN WHERE PERSISTENTE_ID = ?", persistentId), Company::fromObject);
    }

    public Company getCompanyById(String id) {
        return readOne(query("SELECT * FROM FIRMEN WHERE ID = ?", id), Company::fromObject);
    }

    /** The persistent id of the parent's sub-company that belongs to the theme, or null. */
    public String getCompanyPersistentId(String parentId, String areaId) {
        // The sub-company is matched by PARENT_ID and the theme by ID, while the relation table
        // joins both by PERSISTENTE_ID. When several sub-companies match, the first row is used.
        return readString(query("SELECT FIRMEN.PERSISTENTE_ID FROM FIRMEN, FIRMEN_THEMEN_REL, THEMEN"
                + " WHERE FIRMEN.PARENT_ID = ? AND THEMEN.ID = ? AND FIRMEN_THEMEN_REL.THEMA_ID = THEMEN.PERSISTENTE_ID"
                + " AND FIRMEN_THEMEN_REL.FIRMA_ID = FIRMEN.PERSISTENTE_ID", parentId, areaId));
    }

    public List getCompaniesByTalk(String talkId) {
        // The talk is found by ID, but both sides of VORTRAEGE_FIRMEN_REL are joined on
        // PERSISTENTE_ID.
        return readAll(query("SELECT FIRMEN.* FROM FIRMEN, VORTRAEGE_FIRMEN_REL, VORTRAEGE WHERE VORTRAEGE.ID = ?"
                + " AND VORTRAEGE_FIRMEN_REL.VORTRAG_ID = VORTRAEGE.PERSISTENTE_ID"
                + " AND VORTRAEGE_FIRMEN_REL.FIRMA_ID = FIRMEN.PERSISTENTE_ID ORDER BY FIRMEN.S_ORDER", talkId), Company::fromObject);
    }

    public Cursor getSocialLinks(String persistentId, String type) {
        // Returns the open cursor, which the caller closes. The owner is matched by persistent id.
        return query("SELECT * FROM SOCIALLINKS WHERE OWNER_ID = ? AND TYP = ?", persistentId, type);
    }

    // talks

    public Talk getTalkByPersistentId(String persistentId) {
        return readOne(query("SELECT * FROM VORTRAEGE WHERE PERSISTENTE_ID = ?", persistentId), Talk::fromCursor);
    }

    public Talk getTalkById(String id) {
        return readOne(query("SELECT * FROM VORTRAEGE WHERE ID = ?", id), Talk::fromCursor);
    }

    public List getTalksByCompany(String companyId) {
        return readAll(query("SELECT VORTRAEGE.* FROM VORTRAEGE, VORTRAEGE_FIRMEN_REL, FIRMEN WHERE FIRMEN.ID = ?"
                + " AND VORTRAEGE_FIRMEN_REL.FIRMA_ID = FIRMEN.PERSISTENTE_ID"
                + " AND VORTRAEGE_FIRMEN_REL.VORTRAG_ID = VORTRAEGE.PERSISTENTE_ID ORDER BY VORTRAEGE.BEGINN", companyId), Talk::fromCursor);
    }

    public List getTalksByParent(String talkId) {
        // Children are ordered by BEGINN, with TITEL breaking ties.
        return readAll(query("SELECT * FROM VORTRAEGE WHERE PARENT_ID = ? ORDER BY BEGINN, TITEL", talkId), Talk::fromCursor);
    }

    /** The talks a person takes part in, by the person's persistent id. */
    public List getTalksByPerson(String personId) {
        // DISTINCT keeps a talk only once, even when the person has several relation rows for it,
        // for example in different groups.
        return readAll(query("SELECT DISTINCT VORTRAEGE.* FROM VORTRAEGE, VORTRAEGE_PERSONEN_REL WHERE VORTRAEGE_PERSONEN_REL.PERSON_ID = ?"
                + " AND VORTRAEGE_PERSONEN_REL.VORTRAG_ID = VORTRAEGE.PERSISTENTE_ID ORDER BY VORTRAEGE.BEGINN", personId), Talk::fromCursor);
    }

    public List getTalkPersons(String talkId) {
        // Each row adds the relation's GRUPPE and GRUPPE_TEXT to the person's columns. A row
        // appears once per relation row, so a person in two groups of the talk is listed twice,
        // sorted by GRUPPE, then by NACHNAME.
        return readAll(query("SELECT PERSONEN.*, VORTRAEGE_PERSONEN_REL.GRUPPE, VORTRAEGE_PERSONEN_REL.GRUPPE_TEXT"
                + " FROM PERSONEN, VORTRAEGE_PERSONEN_REL, VORTRAEGE WHERE VORTRAEGE.ID = ?"
                + " AND VORTRAEGE_PERSONEN_REL.VORTRAG_ID = VORTRAEGE.PERSISTENTE_ID"
                + " AND VORTRAEGE_PERSONEN_REL.PERSON_ID = PERSONEN.PERSISTENTE_ID"
                + " ORDER BY VORTRAEGE_PERSONEN_REL.GRUPPE, PERSONEN.NACHNAME", talkId), Person::fromCursor);
    }

    // products, persons, themes, brands and press infos

    public Product getProductByPersistentId(String persistentId) {
        return readOne(query("SELECT * FROM PRODUKTE WHERE PERSISTENTE_ID = ?", persistentId), Product::fromCursor);
    }

    public Product getProductById(String id) {
        return readOne(query("SELECT * FROM PRODUKTE WHERE ID = ?", id), Product::fromCursor);
    }

    public Product getProductByScanId(String scanId) {
        return readOne(query("SELECT * FROM PRODUKTE WHERE SCAN_ID = ?", scanId), Product::fromCursor);
    }

    /** The caller closes the cursor. */
    public Cursor getProductsByCompany(String companyId) {
        return query("SELECT * FROM PRODUKTE WHERE FIRMA_ID = ? ORDER BY S_ORDER", companyId);
    }

    public Person getPersonByPersistentId(String persistentId) {
        return readOne(query("SELECT * FROM PERSONEN WHERE PERSISTENTE_ID = ?", persistentId), Person::fromCursor);
    }

    public Area getThemeByPersistentId(String persistentId) {
        return readOne(query("SELECT * FROM THEMEN WHERE PERSISTENTE_ID = ?", persistentId), Area::fromCursor);
    }

    public Area getAreaByName(String name) {
        // Matched by exact TITEL. When several themes share the title, the first row is returned.
        return readOne(query("SELECT * FROM THEMEN WHERE TITEL = ?", name), Area::fromCursor);
    }

    public List getThemesByCompany(String companyId) {
        return readAll(query("SELECT THEMEN.* FROM THEMEN, FIRMEN_THEMEN_REL, FIRMEN WHERE FIRMEN.ID = ?"
                + " AND FIRMEN_THEMEN_REL.FIRMA_ID = FIRMEN.PERSISTENTE_ID"
                + " AND FIRMEN_THEMEN_REL.THEMA_ID = THEMEN.PERSISTENTE_ID ORDER BY THEMEN.S_ORDER", companyId), Area::fromCursor);
    }

    public List getThemesByParent(String parentId) {
        return readAll(query("SELECT * FROM THEMEN WHERE PARENT_ID = ? ORDER BY S_ORDER", parentId), Area::fromCursor);
    }

    public Brand getBrandById(String id) {
        return readOne(query("SELECT * FROM MARKEN WHERE ID = ?", id), Brand::fromCursor);
    }

    public List getBrandsByCompany(String companyPersistentId) {
        // The company is given by PERSISTENTE_ID, but MARKEN.FIRMA_ID refers to FIRMEN.ID, so the
        // join translates between the two keys.
        return readAll(query("SELECT MARKEN.* FROM MARKEN, FIRMEN WHERE FIRMEN.PERSISTENTE_ID = ?"
                + " AND MARKEN.FIRMA_ID = FIRMEN.ID ORDER BY MARKEN.S_ORDER", companyPersistentId), Brand::fromCursor);
    }

    public Contact getPressinfoById(String id) {
        return readOne(query("SELECT * FROM PRESSEINFOS WHERE ID = ?", id), Contact::fromCursor);
    }

    /**
     * The entities listed under the sync keys "Exhibitors", "Events", "Products", "Brands" and
     * "Pressinfos"; ids that are not found are left out.
     */
    public List<Entity> getFavorites(Map<String, List<String>> ids) {
        // Order follows the map's iteration order and, within a key, the order of the id list.
        // Exhibitors, Events and Products are looked up by persistent id, Brands and Pressinfos by
        // ID. Keys other than these five add nothing, and every id runs its own query.
        List<Entity> result = new ArrayList<Entity>();
        for (Map.Entry<String, List<String>> entry : ids.entrySet()) {
            for (String id : entry.getValue()) {
                Entity entity = null;
                if ("Exhibitors".equals(entry.getKey())) {
                    entity = getCompanyByPersistentId(id);
                } else if ("Events".equals(entry.getKey())) {
                    entity = getTalkByPersistentId(id);
                } else if ("Products".equals(entry.getKey())) {
                    entity = getProductByPersistentId(id);
                } else if ("Brands".equals(entry.getKey())) {
                    entity = getBrandById(id);
                } else if ("Pressinfos".equals(entry.getKey())) {
                    entity = getPressinfoById(id);
                }
                if (entity != null) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    // attachments and html pages

    public Attachment getAttachment(Company company) {
        return getAttachmentOf(company.getPersistentId());
    }

    public Attachment getAttachmentForTalk(Talk talk) {
        return getAttachmentOf(talk.getPersistentId());
    }

    public Attachment getRessourceFor(Product product) {
        return getAttachmentOf(product.getPersistentId());
    }

    private Attachment getAttachmentOf(String ownerId) {
        // Company, talk and product attachments share this lookup by the owner's persistent id.
        // Only the first ANHAENGE row is returned, or null when there is none.
        return readOne(query("SELECT * FROM ANHAENGE WHERE OWNER_ID = ?", ownerId), Attachment::new);
    }

    /**
     * Pages whose title, or with inTitleOnly false also their text, contains the query.
     */
    public Cursor searchHtmlPages(String query, boolean inTitleOnly) {
        // The query map becomes %map%. A % or _ in the input acts as a LIKE wildcard. The name
        // query here means the parameter, yet query(...) calls still reach the method, because
        // Java looks up methods apart from variables.
        String like = "%" + query + "%";
        if (inTitleOnly) {
            // The _id alias supplies the column that CursorAdapter requires, and the lowercase
            // aliases fix the names that callers read.
            return query("SELECT ID AS _id, TITEL AS titel, URL AS url FROM HTMLPAGES WHERE TITEL LIKE ? ORDER BY TITEL", like);
        }
        return query("SELECT ID AS _id, TITEL AS titel, URL AS url FROM HTMLPAGES WHERE TITEL LIKE ? OR INHALT LIKE ? ORDER BY TITEL", like, like);
    }

    // stands, halls and maps

    public List getStandsByCompany(String companyId) {
        // Companies join the relation by PERSISTENTE_ID and stands by ID. Results are ordered by
        // hall, then by stand name.
        return readAll(query("SELECT STAENDE.* FROM STAENDE, FIRMEN_STAENDE_REL, FIRMEN WHERE FIRMEN.ID = ?"
                + " AND FIRMEN_STAENDE_REL.FIRMA_ID = FIRMEN.PERSISTENTE_ID"
                + " AND FIRMEN_STAENDE_REL.STAND_ID = STAENDE.ID ORDER BY STAENDE.HALLE, STAENDE.NAME", companyId), Exhibitor::fromCursor);
    }

    public List getStandsByTalk(String talkId) {
        return readAll(query("SELECT STAENDE.* FROM STAENDE, VORTRAEGE_STAENDE_REL, VORTRAEGE WHERE VORTRAEGE.ID = ?"
                + " AND VORTRAEGE_STAENDE_REL.VORTRAG_ID = VORTRAEGE.PERSISTENTE_ID"
                + " AND VORTRAEGE_STAENDE_REL.STAND_ID = STAENDE.ID ORDER BY STAENDE.HALLE, STAENDE.NAME", talkId), Exhibitor::fromCursor);
    }

    /** Column HALLE, one row per hall. The caller closes the cursor. */
    public Cursor getHalls() {
        // HALLE is repeated as _id so a CursorAdapter can list the halls. This call, with sql
        // only, goes to the public query.
        return query("SELECT DISTINCT HALLE, HALLE AS _id FROM STAENDE ORDER BY HALLE");
    }

    /** Columns ID, HALLE and NAME. The caller closes the cursor. */
    public Cursor getStandsByHall(String hall) {
        return query("SELECT ID AS _id, ID, HALLE, NAME FROM STAENDE WHERE HALLE = ? ORDER BY NAME", hall);
    }

    /** The stands of a hall whose name starts with the given text. The caller closes the cursor. */
    public Cursor getStandsByHallAndName(String hall, String name) {
        // Prefix match: the name A1 becomes A1%, which matches A1, A10 and A1b.
        return query("SELECT ID AS _id, ID, HALLE, NAME FROM STAENDE WHERE HALLE = ? AND NAME LIKE ? ORDER BY NAME", hall, name + "%");
    }

    public Exhibitor getStandById(String id) {
        return readOne(query("SELECT * FROM STAENDE WHERE ID = ?", id), Exhibitor::fromCursor);
    }

    public String getStandIdByHallAndName(String hall, String name) {
        // Both values must match exactly; null when no stand fits.
        return readString(query("SELECT ID FROM STAENDE WHERE HALLE = ? AND NAME = ?", hall, name));
    }

    public boolean hasCompaniesAtStand(String standId) {
        // True as soon as one relation row exists.
        return hasRows(query("SELECT FIRMA_ID FROM FIRMEN_STAENDE_REL WHERE STAND_ID = ?", standId));
    }

    public boolean hasTalksAtStand(String standId) {
        return hasRows(query("SELECT VORTRAG_ID FROM VORTRAEGE_STAENDE_REL WHERE STAND_ID = ?", standId));
    }

    /** The map the stand is drawn on and the stand's label ("hall stand"); map id "" if none. */
    public StandInfo getKartenByStand(String standId) {
        // The LEFT JOINs keep a row for a known stand that has no map element, with KARTEN_ID then
        // NULL. A stand with several elements yields several rows, and only the first is used.
        Cursor cursor = query("SELECT STAENDE.HALLE, STAENDE.NAME, KARTENELEMENTE.KARTEN_ID FROM STAENDE"
                + " LEFT JOIN STAENDE_KARTENELEMENTE_REL ON STAENDE_KARTENELEMENTE_REL.STAND_ID = STAENDE.ID"
                + " LEFT JOIN KARTENELEMENTE ON KARTENELEMENTE.ID = STAENDE_KARTENELEMENTE_REL.KARTENELEMENT_ID"
                + " WHERE STAENDE.ID = ?", standId);
        // Returned unchanged when the stand id is not found.
        StandInfo result = new StandInfo("", "");
        if (cursor.moveToFirst()) {
            // The label joins HALLE and NAME with the app's space value.
            result = new StandInfo(AppUtils.getColumnString(cursor, "KARTEN_ID"),
                    AppUtils.getColumnString(cursor, "HALLE") + EyeGuideCFApp.getInstance().space
                    + AppUtils.getColumnString(cursor, "NAME"));
        }
        cursor.close();
        return result;
    }

    /** The map of a map element, or -1. */
    public int getKartenIdOfElement(String elementId) {
        String mapId = readString(query("SELECT KARTEN_ID FROM KARTENELEMENTE WHERE ID = ?", elementId));
        // A KARTEN_ID that is not a number makes parseInt throw NumberFormatException.
        return mapId == null ? -1 : Integer.parseInt(mapId);
    }

    /**
     * The map elements of a type (e.g. a toilet type) on the map of the stand, with columns
     * x, y, w, h and id. The caller closes the cursor.
     */
    public Cursor getMapElementsByStandAndType(String standId, String type) {
        // Without a type, the WC finder tab looks for every toilet type HallPlanFragment routes to.
        String[] args = type != null ? new String[] { type, standId } : new String[] { "17", "18", "19", "20", standId };
        // The placeholder list must match args. One ? plus the stand id gives two values, and four
        // ? plus the stand id give five. TYP is checked on every element of any map that holds one
        // of the stand's elements.
        return query("SELECT ID AS id, X AS x, Y AS y, W AS w, H AS h FROM KARTENELEMENTE WHERE TYP IN ("
                + (type != null ? "?" : "?, ?, ?, ?") + ") AND KARTEN_ID IN"
                + " (SELECT KARTENELEMENTE.KARTEN_ID FROM KARTENELEMENTE, STAENDE_KARTENELEMENTE_REL"
                + " WHERE STAENDE_KARTENELEMENTE_REL.STAND_ID = ? AND KARTENELEMENTE.ID = STAENDE_KARTENELEMENTE_REL.KARTENELEMENT_ID)",
                args);
    }

    /** The map elements of the stand, with columns x, y, w, h and id. The caller closes the cursor. */
    public Cursor getMapElementCursorByStand(String standId) {
        // Same columns as getMapElementsByStandAndType, but limited to the stand's own elements,
        // whatever their type.
        return query("SELECT KARTENELEMENTE.ID AS id, X AS x, Y AS y, W AS w, H AS h FROM KARTENELEMENTE, STAENDE_KARTENELEMENTE_REL"
                + " WHERE STAENDE_KARTENELEMENTE_REL.STAND_ID = ? AND KARTENELEMENTE.ID = STAENDE_KARTENELEMENTE_REL.KARTENELEMENT_ID", standId);
    }
    // hall plans: a hall plan is a KARTEN row, its elements are KARTENELEMENTE rows

    private String getHallColumn(String hallId, String column) {
        // Reads the whole KARTEN row and picks one column by name. An unknown hall id gives null
        // for every getter below.
        Cursor cursor = query("SELECT * FROM KARTEN WHERE ID = ?", hallId);
        String value = cursor.moveToFirst() ? AppUtils.getColumnString(cursor, column) : null;
        cursor.close();
        return value;
    }

    public String getHallLevel(String hallId) {
        return getHallColumn(hallId, "EBENE");
    }

    /** The name of the plan image, without size and extension. */
    public String getHallImageName(String hallId) {
        return getHallColumn(hallId, "BILD");
    }

    /** The name of the plan's assets, or null when the hall has no plan. */
    public String getHallMapName(String hallId) {
        return getHallColumn(hallId, "KARTE");
    }

    /** The angle of north on the plan in degrees, or null when it is not known. */
    public Float getNorthAngle(String hallId) {
        String angle = getHallColumn(hallId, "NORDWINKEL");
        // Null or empty gives null, and 90 gives 90.0. A value that is not a number makes
        // Float.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(angle) ? null : Float.valueOf(angle);
    }

    public String getBannerId(String hallId) {
        return getHallColumn(hallId, "BANNER_ID");
    }

    public String getBannerUri(String hallId) {
        return getHallColumn(hallId, "BANNER_URL");
    }

    /**
     * Shared select list. The aliases give every plan query the same lowercase columns: id, typ,
     * x, y, w and h.
     */
    private static final String AREA_COLUMNS = "KARTENELEMENTE.ID AS id, KARTENELEMENTE.TYP AS typ, X AS x, Y AS y, W AS w, H AS h";

    /** All elements of the plan. */
    public List getMapPaths(String hallId) {
        return readAll(query("SELECT " + AREA_COLUMNS + " FROM KARTENELEMENTE WHERE KARTEN_ID = ?", hallId), MapArea::fromCursor);
    }

    /** The elements of a stand. */
    public List getPaths(String standId) {
        return readAll(query("SELECT " + AREA_COLUMNS + " FROM KARTENELEMENTE, STAENDE_KARTENELEMENTE_REL"
                + " WHERE STAENDE_KARTENELEMENTE_REL.STAND_ID = ? AND KARTENELEMENTE.ID = STAENDE_KARTENELEMENTE_REL.KARTENELEMENT_ID", standId), MapArea::fromCursor);
    }

    /** The element with the id, e.g. a toilet. */
    public List getDestinationPaths(String elementId) {
        // A list with at most the rows having this ID, empty when none has it.
        return readAll(query("SELECT " + AREA_COLUMNS + " FROM KARTENELEMENTE WHERE ID = ?", elementId), MapArea::fromCursor);
    }

    /** The elements of a type on the plan, e.g. the toilets of one kind. */
    public List getRoutePaths(String hallId, String type) {
        // Elements of one TYP on one plan; both values are compared as given.
        return readAll(query("SELECT " + AREA_COLUMNS + " FROM KARTENELEMENTE WHERE KARTEN_ID = ? AND TYP = ?", hallId, type), MapArea::fromCursor);
    }

    /** The stands on the plan of the companies of a theme. */
    public List getThemePaths(String hallId, String themeId) {
        // The theme is compared with FIRMEN_THEMEN_REL.THEMA_ID, which other queries join with
        // THEMEN.PERSISTENTE_ID, so themeId is a persistent id. DISTINCT drops the duplicate
        // elements that appear when several companies of the theme share a stand.
        return readAll(query("SELECT DISTINCT " + AREA_COLUMNS + " FROM KARTENELEMENTE, STAENDE_KARTENELEMENTE_REL, FIRMEN_STAENDE_REL, FIRMEN_THEMEN_REL"
                + " WHERE KARTENELEMENTE.KARTEN_ID = ? AND FIRMEN_THEMEN_REL.THEMA_ID = ?"
                + " AND FIRMEN_STAENDE_REL.FIRMA_ID = FIRMEN_THEMEN_REL.FIRMA_ID"
                + " AND STAENDE_KARTENELEMENTE_REL.STAND_ID = FIRMEN_STAENDE_REL.STAND_ID"
                + " AND KARTENELEMENTE.ID = STAENDE_KARTENELEMENTE_REL.KARTENELEMENT_ID", hallId, themeId), MapArea::fromCursor);
    }
}
