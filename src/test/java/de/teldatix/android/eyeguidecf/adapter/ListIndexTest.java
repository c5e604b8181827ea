/*
 * Builds EntityCursorAdapter over a MatrixCursor with a single key column and checks the
 * fast-scroll sections derived from the keys. It also checks the order in which WheelItemAdapter
 * lists stand numbers. The adapter helper calls buildSections right after construction, because
 * the tests read the sections straight away.
 */
package de.teldatix.android.eyeguidecf.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.util.AppUtils;

/** The fast-scroll sections of the search result lists, and the order of the stand wheel. */
@RunWith(RobolectricTestRunner.class)
public class ListIndexTest {

    private static EntityCursorAdapter adapter(String column, String... keys) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", column});
        for (int i = 0; i < keys.length; i++) {
            // Row ids are the positions 0, 1, 2 and so on, so a section's position equals the
            // index of its first key.
            cursor.addRow(new Object[] {i, keys[i]});
        }
        EntityCursorAdapter adapter = new EntityCursorAdapter(EyeGuideCFApp.getInstance(), cursor, column, EntityType.COMPANY);
        adapter.buildSections();
        return adapter;
    }

    @Test
    public void sectionsByLetterHallAndDay() throws Exception {
        AppTestSupport.install();
        // Keys that don't start with a letter fall under #, and the umlauts are filed under their
        // base letters A, O and U. The null key falls under the dash section. Several keys share
        // one section, so eight rows give six sections.
        EntityCursorAdapter byName = adapter("titel", "'Quote", "3M", "\u00c4rzte", "Apfel", "Beta", "\u00d6ko", "\u00fcber", null);
        assertArrayEquals(new Object[] {"#", "A", "B", "O", "U", "-"}, byName.getSections());
        // Section 1 is A. Its first row is the umlaut A word at position 2, after the two rows
        // under #.
        assertEquals(2, byName.getPositionForSection(1));

        EntityCursorAdapter byHall = adapter("halle", "A1 North wing", "A1 North wing", "B2");
        // Hall keys are cut to their first ten characters, and two equal keys make a single
        // section.
        assertArrayEquals(new Object[] {"A1 North w", "B2"}, byHall.getSections());

        // Start times give day, separator, month, with no leading zero on the month: 2015-06-10
        // becomes 10, separator, 6. A time that cannot be read falls under the dash section.
        EntityCursorAdapter byDay = adapter("BEGINN", "2015-06-10 09:00", "2015-06-11 09:00", "later");
        String separator = AppUtils.getTimeSeparator();
        assertArrayEquals(new Object[] {"10" + separator + "6", "11" + separator + "6", "-"}, byDay.getSections());
        // A talk whose times can't be read shows no range.
        MatrixCursor unread = new MatrixCursor(new String[] {"BEGINN", "ENDE"});
        unread.addRow(new Object[] {"later", null});
        unread.moveToFirst();
        assertEquals("", AppUtils.formatTalkDateRange(unread, true));
    }

    @Test
    public void wheelOrdersStandsByTheirNumbers() throws Exception {
        AppTestSupport.install();
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "NAME"});
        // The keys mix lengths so that text order and number order differ: as text, 10 and 101
        // would sort before 9. The 10 appears twice on purpose.
        for (String stand : new String[] {"110", "9", "101", "10", "10"}) {
            cursor.addRow(new Object[] {stand, stand});
        }
        WheelItemAdapter wheel = new WheelItemAdapter(EyeGuideCFApp.getInstance(), "NAME");
        wheel.setCursor(cursor);
        assertEquals(Arrays.asList("9", "10", "101", "110"),
                Arrays.asList(wheel.getItemText(0), wheel.getItemText(1), wheel.getItemText(2), wheel.getItemText(3)));
        // getPosition looks a stand up by its text in the sorted order, so 10 is found at index 1.
        assertEquals(1, wheel.getPosition("10"));
        // A stand listed twice is one item.
        assertEquals(4, wheel.getItemsCount());
    }
}
