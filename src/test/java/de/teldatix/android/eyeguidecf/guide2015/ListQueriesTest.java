/*
 * Checks the list queries, the theme and column filter, the sectioned adapters and the
 * upcoming-talks provider against the fixture database that AppTestSupport.install sets up before
 * each test. Each check builds a query object, loads it in list or detail mode and compares the
 * returned UUIDs as a sorted set, so the row order of the SQL never matters. The upcoming test
 * also writes an SQL script of talks timed relative to the real clock and imports it into the same
 * database. That is why the class fixes the local clock near noon before any date formatting runs.
 */
package de.teldatix.android.eyeguidecf.guide2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.controller.ViewController;
import de.teldatix.android.eyeguidecf.guide2015.controller.ViewControllerFactory;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.FirmQuery;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.SiblingFirmQuery;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.ThemeFirmQuery;
import de.teldatix.android.eyeguidecf.guide2015.lecture.FilteredTalkProvider;
import de.teldatix.android.eyeguidecf.guide2015.lecture.LecturesByThemeQuery;
import de.teldatix.android.eyeguidecf.guide2015.lecture.Talk;
import de.teldatix.android.eyeguidecf.guide2015.lecture.TalkQuery;
import de.teldatix.android.eyeguidecf.guide2015.model.ColumnCondition;
import de.teldatix.android.eyeguidecf.guide2015.model.CompareType;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.products.ProductsByTheme;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.SectionedAdapter;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortKeyProvider;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.theme.ThemeQuery;
import de.teldatix.android.eyeguidecf.guide2015.view.SectionItem;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ListQueriesTest {

    static {
        // "Upcoming" needs a later hour of the same day: these tests run at local noon, set before
        // the date parser takes its calendar.
        int utcHour = (int) (System.currentTimeMillis() / (60 * 60 * 1000L) % 24);
        // The hour is epoch millis divided by one hour, mod 24, which is the current UTC hour; the
        // zone offset 12 - utcHour puts local time at 12:xx. Example: at 15:40 UTC utcHour is 15,
        // the zone is GMT-3 and local time is 12:40; at 00:10 UTC it is GMT+12 and 12:10. So now
        // plus one or two hours stays on the same day, and now plus 24 hours is always the next
        // day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
    }

    @Before
    public void install() throws Exception {
        // Installs the bundled content before every test, so the queries below have the fixture
        // rows to read.
        AppTestSupport.install();
    }

    /**
     * Collects UUIDs into a TreeSet, so the result is sorted ascending as strings and duplicates
     * collapse; the expected lists below are written in that sorted order.
     */
    private static Collection<String> ids(List<? extends Entity> entities) {
        TreeSet<String> ids = new TreeSet<String>();
        for (Entity entity : entities) {
            ids.add(entity.getUuid());
        }
        return ids;
    }

    /**
     * Reads the header text of each section in adapter order; every section must be a SectionItem
     * or the cast throws.
     */
    private static List<String> sections(SectionedAdapter adapter) {
        List<String> result = new ArrayList<String>();
        for (Object section : adapter.getSections()) {
            result.add(((SectionItem) section).getText());
        }
        return result;
    }

    @Test
    public void queriesReturnTheRowsTheirSqlAsksFor() {
        // The plain firm query in list mode yields 22 firms, and 1050 is not one of them.
        List<? extends Entity> firms = new FirmQuery().loadAll(LoadMode.LIST);
        assertEquals(22, firms.size());
        assertTrue(!ids(firms).contains("1050"));
        // With 1004 as both arguments the query returns the other firms grouped with 1004 but not
        // 1004 itself, here only 1005.
        assertEquals(Arrays.asList("1005"), new ArrayList<String>(ids(new SiblingFirmQuery("1004", "1004").loadAll(LoadMode.LIST))));
        assertEquals(12, new ThemeFirmQuery("4002").loadAll(LoadMode.LIST).size());
        assertEquals(Arrays.asList("4002", "4003", "4004"), new ArrayList<String>(ids(new ThemeQuery("4001").loadAll(LoadMode.LIST))));
        assertEquals(Arrays.asList("4004"), new ArrayList<String>(ids(new ThemeQuery(Company.class, "lup").loadAll(LoadMode.LIST))));
        assertEquals(Arrays.asList("3002"), new ArrayList<String>(ids(new ProductsByTheme("4020").loadAll(LoadMode.LIST))));
        List<? extends Entity> talks = new TalkQuery().loadAll(LoadMode.LIST);
        assertEquals(8, talks.size());
        assertEquals("2009 is hidden, the speaker briefing", false, ids(talks).contains("2009"));
        assertEquals(Arrays.asList("2003", "2004"), new ArrayList<String>(ids(new LecturesByThemeQuery("4030").loadAll(LoadMode.LIST))));
        // The stand id is first looked up by hall and stand name; a TalkQuery built from that id
        // returns the talks held at the stand, here only 2007.
        assertEquals(Arrays.asList("2007"), new ArrayList<String>(ids(new TalkQuery(PublicDbDao.INSTANCE.getStandIdByHallAndName("A1", "101")).loadAll(LoadMode.LIST))));
        // One entity by id: its details load, and list mode finds a listed talk but not the hidden one.
        assertEquals("2003", new TalkQuery().findOne(LoadMode.DETAIL, "2003").getUuid());
        assertEquals("2003", new TalkQuery().findOne(LoadMode.LIST, "2003").getUuid());
        assertNull(new TalkQuery().findOne(LoadMode.LIST, "2009"));
        // findOne also works on a theme-scoped product query: 3002 is found with the 4020
        // restriction in place.
        assertEquals("3002", new ProductsByTheme("4020").findOne(LoadMode.DETAIL, "3002").getUuid());
    }

    @Test
    public void filterIntersectsThemesAndMatchesPostcodeAndCity() {
        FilterSet filter = new FilterSet();
        // Theme groups are keyed by their label; the two groups narrow each other, leaving four
        // firms.
        filter.putTheme("Therapy areas", Arrays.asList("4002"));
        filter.putTheme("Product types", Arrays.asList("4011", "4012"));
        assertEquals(Arrays.asList("1001", "1002", "1003", "1009"), new ArrayList<String>(ids(filter.createCollection(Company.class).loadAll(LoadMode.LIST))));

        // Column filters accumulate on the same FilterSet, and each createCollection call rebuilds
        // the query from all of them; the INNER match on urich in STADT cuts the four firms to
        // 1001 and 1009.
        filter.addColFilter(1, new ColumnCondition("FIRMEN", "STADT", "urich", CompareType.INNER));
        assertEquals(Arrays.asList("1001", "1009"), new ArrayList<String>(ids(filter.createCollection(Company.class).loadAll(LoadMode.LIST))));
        // PRAFIX compares the start of PLZ, and with the city filter still in place only 1009
        // matches both.
        filter.addColFilter(2, new ColumnCondition("FIRMEN", "PLZ", "8008", CompareType.PRAFIX));
        assertEquals(Arrays.asList("1009"), new ArrayList<String>(ids(filter.createCollection(Company.class).loadAll(LoadMode.LIST))));
    }

    @Test
    public void sectionsFollowTheSortOrder() {
        // Name order with numerics last puts the letter sections first and a # section after Z for
        // names that begin with a digit.
        SectionedAdapter byName = new AdapterBuilder(false).addSection(new FirmQuery(), SortOrder.S_ORDER_NUMERICS_LAST, true).getAdapter();
        List<String> letters = sections(byName);
        assertEquals("A", letters.get(0));
        assertEquals("#", letters.get(letters.size() - 1));
        assertEquals("Z", letters.get(letters.size() - 2));

        // Location order makes one section per hall, in the order A1, B2, FOYER.
        SectionedAdapter byHall = new AdapterBuilder(false).addSection(new FirmQuery(), SortOrder.LOCATION, true).getAdapter();
        assertEquals(Arrays.asList("A1", "B2", "FOYER"), sections(byHall));
        // Cura Devices has stands in both halls, and Delta Diagnostics one in the foyer too: each is
        // listed under each.
        assertEquals(22 + 2 + 3, byHall.getCount());
    }

    @Test
    public void upcomingKeepsTodaysTalksThatHaveNotStarted() throws Exception {
        // Times are taken from the real clock, which the static block placed at local noon, so the
        // three rows start later today, tomorrow and two minutes from now.
        long hour = 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // BEGINN and ENDE are written with format, so they are in the zone the static block chose
        // and parse back to the same instants.
        String sql = "INSERT INTO VORTRAEGE (ID, PERSISTENTE_ID, TITEL, S_ORDER, BEGINN, ENDE, FLAGS) VALUES ('2101', '2101', 'Later today', 'LATER', '"
                + format.format(new Date(now + hour)) + "', '" + format.format(new Date(now + 2 * hour)) + "', 0);\n"
                + "INSERT INTO VORTRAEGE (ID, PERSISTENTE_ID, TITEL, S_ORDER, BEGINN, ENDE, FLAGS) VALUES ('2102', '2102', 'Tomorrow', 'TOMORROW', '"
                + format.format(new Date(now + 24 * hour)) + "', '" + format.format(new Date(now + 25 * hour)) + "', 0);\n"
                + "INSERT INTO VORTRAEGE (ID, PERSISTENTE_ID, TITEL, S_ORDER, BEGINN, ENDE, FLAGS) VALUES ('2103', '2103', 'Soon', 'SOON', '"
                + format.format(new Date(now + 2 * 60 * 1000L)) + "', '" + format.format(new Date(now + hour / 2)) + "', 0);\n";
        // The script is written to the app cache dir and then applied by importDatabase to the
        // content database file.
        File script = new File(EyeGuideCFApp.getInstance().getCacheDir(), "today.sql");
        FileWriter writer = new FileWriter(script);
        writer.write(sql);
        writer.close();
        PublicDbDao.INSTANCE.importDatabase(de.teldatix.android.eyeguidecf.StorageManager.INSTANCE.eyecFile().getPath(), script.getPath());

        // A null date asks for upcoming talks: 2101 and 2103 start later today, while 2102 starts
        // tomorrow and the fixture talk 2003 is left out.
        Collection<String> upcoming = ids(new FilteredTalkProvider(null, new TalkQuery(), null).loadAll(LoadMode.LIST));
        assertTrue(upcoming.toString(), upcoming.contains("2101") && upcoming.contains("2103"));
        assertTrue(upcoming.toString(), !upcoming.contains("2102") && !upcoming.contains("2003"));

        // With a date only that day's talks are listed, here 2005 and 2006; the TreeSet's string
        // form fixes their order.
        Collection<String> onADay = ids(new FilteredTalkProvider(format.parse("2015-06-11 00:00"), new TalkQuery(), null).loadAll(LoadMode.LIST));
        assertEquals("[2005, 2006]", onADay.toString());

        // Two all-day talks compare by title, and a list that has not loaded shows the base text.
        ViewController list = ViewControllerFactory.getInstance().create(Uri.parse("eular2015://talks"), null);
        // 2005 is loaded in detail mode so that its parent, also a Talk, is available for the
        // comparison.
        Talk allDay = (Talk) new TalkQuery().findOne(LoadMode.DETAIL, "2005");
        // The talks controller also acts as the SortKeyProvider of its list, so it is cast to
        // compare the two rows.
        assertEquals(0, ((SortKeyProvider) list).compare(allDay, (Talk) allDay.getParent()));
        assertEquals(EyeGuideCFApp.getInstance().getString(R.string.search_no_result), list.getEmptyText());
    }
}
