/*
 * Opens the company list by URI on a wide landscape screen and taps one company. The list must
 * stay in the left pane while the company's stand number shows elsewhere in the window, so both
 * panes are visible together. The qualifiers in Config set that screen size for every test in the
 * class.
 */
package de.teldatix.android.eyeguidecf.activities;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.teldatix.android.eyeguidecf.guide2015.entitylist.EntityListFragment;

/**
 * The main screen on a large landscape screen. A class of its own: the app object, which keeps
 * the screen's size, outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DualPaneTest {

    @Test
    public void largeLandscapeScreenShowsTheListBesideTheDetail() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies");
        tapRow(activity, "Alpha Pharma");
        // On a narrow screen the same tap puts the detail fragment in the left pane, as
        // MainScreenTest checks. Here the list must remain there.
        assertEquals(EntityListFragment.class, activity.getLeftFragment().getClass());
        assertTrue(screenTexts(activity).toString(), screenTexts(activity).contains("A1 101"));
    }
}
