/*
 * Exercises the FavoritesDatabase singleton together with PublicDbDao. The tests cover favourite
 * states, ranks, bookmarks, notes, picture notes and calendar events, then the ZIP export of notes
 * and the sync document built from all favourites. install runs before each test, so every test
 * starts from the installed content that the persistent ids below refer to. Setters on model
 * objects, such as setFavoriteState, write through to this database; each test proves it by
 * reading the value back from a fresh query.
 */
package de.teldatix.android.eyeguidecf.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.activities.tasks.ZipExportTask;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.export.ExportBuilder;
import de.teldatix.export.ExportBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDatabaseTest {

    /**
     * The same singleton the model objects write to, so changes made through them are visible
     * here.
     */
    private final FavoritesDatabase db = FavoritesDatabase.INSTANCE;

    @Before
    public void install() throws Exception {
        AppTestSupport.install();
    }

    /**
     * Writes three bytes into the cache directory. The content does not matter; the file only has
     * to exist for the picture notes.
     */
    private File picture(String name) throws Exception {
        File file = new File(EyeGuideCFApp.getInstance().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        return file;
    }

    @Test
    public void favouriteStateCyclesAndSubCompanyUsesItsParent() {
        Talk talk = PublicDbDao.INSTANCE.getTalkByPersistentId("2003");
        // Each step adds one modulo 3, so the state goes 1, 2, then wraps to 0. Every value is
        // read back from a new query rather than from the talk object.
        for (int expected : new int[] { 1, 2, 0 }) {
            talk.setFavoriteState((talk.getFavoriteState() + 1) % 3);
            assertEquals(expected, PublicDbDao.INSTANCE.getTalkByPersistentId("2003").getFavoriteState());
        }
        // After the wrap to 0, the talk no longer counts as an active favourite.
        assertEquals(0, db.countActiveFavorites(EntityType.TALK));

        Company child = PublicDbDao.INSTANCE.getCompanyByPersistentId("1050");
        // Setting company 1050's state writes it under 1001: the 1001 entry gets 1 and 1050's own
        // entry stays 0. Reading 1050 back through PublicDbDao still returns 1.
        child.setFavoriteState(1);
        assertEquals(1, db.getStatus("1001", EntityType.COMPANY));
        assertEquals(0, db.getStatus("1050", EntityType.COMPANY));
        assertEquals(1, PublicDbDao.INSTANCE.getCompanyByPersistentId("1050").getFavoriteState());
    }

    @Test
    public void rankSurvivesAFavouriteUpdate() {
        Company company = PublicDbDao.INSTANCE.getCompanyByPersistentId("1002");
        company.setFavoriteState(1);
        // The rank is set between two favourite changes. The second change must keep the stored
        // rank of 5 and must not mark the entry deleted.
        db.updateRank("1002", EntityType.COMPANY.ordinal(), 5);
        company.setFavoriteState(2);
        assertEquals("5", db.getFavoriteColumn("1002", EntityType.COMPANY, "rank"));
        assertFalse(db.getFavorite("1002", EntityType.COMPANY.ordinal()).isDeleted());
    }

    @Test
    public void bookmarksNotesPictureNotesAndEvents() throws Exception {
        String page = "file:///web/highlights.html";
        db.addBookmark(page, "Highlights");
        assertTrue(db.isBookmarked(page));
        // The status by URL goes to 1 and back to 0. At 0 the page no longer shows in the bookmark
        // query with false, which then returns null rather than an empty cursor.
        db.updateStatusByUrl(page, 1);
        assertEquals(1, db.getStatusByUrl(page));
        db.updateStatusByUrl(page, 0);
        assertNull(db.queryBookmarks(false));

        Company company = PublicDbDao.INSTANCE.getCompanyByPersistentId("1003");
        db.saveCategoryNote("Meet at 10", company);
        assertEquals("Meet at 10", db.getNote(company));
        assertTrue(db.hasNote(EntityType.COMPANY, "1003"));
        // Saving an empty note removes it, so getNote returns null afterwards.
        db.saveCategoryNote("", company);
        assertNull(db.getNote(company));

        File kept = picture("kept.jpg");
        File gone = picture("gone.jpg");
        db.insertPicNote(kept.getAbsolutePath(), company);
        db.insertPicNote(gone.getAbsolutePath(), company);
        // Deleting one file leaves its picture note stale. removeMissingPicNotes drops only
        // entries whose file no longer exists.
        assertTrue(gone.delete());
        db.removeMissingPicNotes(company);
        assertArrayEquals(new String[] { kept.getAbsolutePath() }, db.getPicNotes(company));

        // The event for talk 2003 is stored under event id 77, the id deleteEvent uses below.
        db.addCalendarEvent("1", "77", "2003", null, null);
        Cursor events = db.queryEvents();
        assertTrue(events.moveToFirst());
        assertEquals("2003", events.getString(events.getColumnIndex("talk_id")));
        events.close();
        db.deleteEvent("77");
        events = db.queryEvents();
        assertEquals(0, events.getCount());
        events.close();
    }

    @Test
    public void exportsNotesAndPicturesToAZip() throws Exception {
        Company first = PublicDbDao.INSTANCE.getCompanyByPersistentId("1001");
        Company second = PublicDbDao.INSTANCE.getCompanyByPersistentId("1002");
        Talk talk = PublicDbDao.INSTANCE.getTalkByPersistentId("2004");
        db.saveCategoryNote("Ask for samples", first);
        db.saveCategoryNote("Price list", second);
        db.saveCategoryNote("Bring questions", talk);
        // Only the first company gets a picture. With three notes, the zip should therefore hold
        // four entries.
        db.insertPicNote(picture("stand.jpg").getAbsolutePath(), first);

        EyeGuideCFApp app = EyeGuideCFApp.getInstance();
        // Maps each URI host to the ids the database holds for that type; the export looks only at
        // these.
        HashMap selections = new HashMap();
        selections.put(app.uriHostCompanies, db.getCompanyIds());
        selections.put(app.uriHostTalks, db.getTalkIds());
        selections.put(app.uriHostProducts, db.getProductIds());
        Activity activity = Robolectric.setupActivity(Activity.class);
        // get waits for the background export, so the file exists before it is opened.
        new ZipExportTask(selections, activity).execute().get();

        // The archive is written to the external storage root under the event's name. Inside,
        // entries are grouped by type and entity name, and pictures get a four-digit counter.
        ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "EULAR 2015.zip"));
        List<String> names = new ArrayList<String>();
        for (ZipEntry entry : Collections.list(zip.entries())) {
            names.add(entry.getName());
        }
        assertTrue(names.toString(), names.contains("EULAR 2015/Exhibitors/Alpha Pharma/Alpha Pharma.txt"));
        assertTrue(names.toString(), names.contains("EULAR 2015/Exhibitors/Alpha Pharma/Alpha Pharma_0000.jpg"));
        assertTrue(names.toString(), names.contains("EULAR 2015/Exhibitors/Beta Biologics/Beta Biologics.txt"));
        assertTrue(names.toString(), names.contains("EULAR 2015/Talks/Ultrasound workshop/Ultrasound workshop.txt"));
        // Exactly four entries, so no folder entries are written.
        assertEquals(4, names.size());
        zip.close();

        // Every host is mapped to an empty id set.
        HashMap empty = new HashMap();
        for (String host : new String[] { app.uriHostCompanies, app.uriHostTalks, app.uriHostProducts }) {
            empty.put(host, new HashSet());
        }
        // The old archive is deleted first, so the empty zip below can only come from the second
        // run.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EULAR 2015.zip").delete());
        new ZipExportTask(empty, activity).execute().get();
        zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "EULAR 2015.zip"));
        // With nothing selected, an archive is still written, and it has no entries.
        assertEquals(0, zip.size());
        zip.close();
    }

    @Test
    public void buildsTheSyncDocumentFromFavouritesAndNotes() throws Exception {
        Company company = PublicDbDao.INSTANCE.getCompanyByPersistentId("1001");
        company.setFavoriteState(1);
        db.saveCategoryNote("Visit", company);
        // Brand 6001 is made a favourite through its own setter, so the document lists one brand
        // as well as the one exhibitor.
        PublicDbDao.INSTANCE.getBrandById("6001").setFavoriteState(1);

        // The built document is turned into a string and parsed back, so the test checks the
        // serialized form.
        ExportBundle parsed = new ExportBundle(ExportBuilder.build(db.getAllFavorites()).toString());

        // Notes are keyed by the id of what they belong to: a single note, Visit, for company
        // 1001.
        assertEquals(Collections.singletonList("Visit"),
                new ArrayList<String>(ExportBundle.extractMap(parsed, "ExhibitorNotes", "BelongsToId", "Text").values()));
        assertEquals("1001", ExportBundle.extractMap(parsed, "ExhibitorNotes", "BelongsToId", "Text").keySet().iterator().next());
        assertEquals(1, parsed.getList("Exhibitors").size());
        assertEquals(1, parsed.getList("Brands").size());
        assertEquals(0, parsed.getList("Events").size());
    }
}
