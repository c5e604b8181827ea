/*
 * Puts the favourites tab into reorder mode with three favourite companies. It then acts on the
 * list by raw touch events on a row's handle, or by a click on the row's delete image. A drag is a
 * down event at the first row's handle and an up event at the same handle offset inside the third
 * row. The new order is checked by opening the tab again, which shows what was stored and not just
 * what is on screen.
 */
package de.teldatix.android.eyeguidecf.fragments;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;

import java.util.List;

/** The favourites tab in reorder mode: a row dragged by its handle keeps its new place; delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTabTest {

    /**
     * Builds a touch at the centre of the handle, in the list's own coordinates. getHitRect gives
     * the handle's rectangle relative to its row, and the row's top adds the row's place in the
     * list. Passing another row with the same handle keeps the x offset but moves y into that row.
     * The event goes straight to ListView.onTouchEvent.
     */
    private static void touch(ListView list, int action, View row, View handle) {
        Rect bounds = new Rect();
        handle.getHitRect(bounds);
        float x = bounds.centerX();
        float y = row.getTop() + bounds.centerY();
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static EgcfFragmentActivity openInReorderMode() throws Exception {
        // A screen is opened first so the app and its data are in place. Only then are the
        // companies marked through PublicDbDao.
        open("eular2015://settings");
        for (String id : new String[] {"1001", "1002", "1003"}) {
            // All three companies become favourites, so the tab starts with three rows.
            PublicDbDao.INSTANCE.getCompanyById(id).setFavoriteState(1);
        }
        EgcfFragmentActivity activity = open("eular2015://favorites_home?title=Favourites");
        // The reorder button switches the list to rows with a drag handle and a delete image.
        activity.findViewById(R.id.favorites_reorder).performClick();
        settle();
        return activity;
    }

    @Test
    public void draggedRowKeepsItsNewPlace() throws Exception {
        EgcfFragmentActivity activity = openInReorderMode();
        ListView list = activity.findViewById(R.id.favorites_list);
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.generic_list_item_favorite);
        touch(list, MotionEvent.ACTION_DOWN, first, handle);
        // No move events are sent in between. The first row is taken at its handle and let go
        // inside the third row. With rows Alpha, Beta, Cura this gives Beta, Cura, Alpha.
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2), handle);
        settle();

        // The tab is opened anew, so the order checked is the stored one.
        List<String> texts = screenTexts(open("eular2015://favorites_home?title=Favourites"));
        assertTrue(texts.toString(), texts.indexOf("Beta Biologics") < texts.indexOf("Cura Devices"));
        assertTrue(texts.indexOf("Cura Devices") < texts.indexOf("Alpha Pharma"));
    }

    @Test
    public void deleteButtonRemovesTheFavourite() throws Exception {
        EgcfFragmentActivity activity = openInReorderMode();
        ListView list = activity.findViewById(R.id.favorites_list);
        // The row's text is read before deleting, so the assertion does not depend on which
        // company comes first.
        String deleted = ((TextView) list.getChildAt(0).findViewById(R.id.genereic_list_item_text)).getText().toString();
        list.getChildAt(0).findViewById(R.id.generic_list_left_image).performClick();
        settle();
        List<String> texts = screenTexts(activity);
        assertFalse(texts.toString(), texts.contains(deleted));
        assertEquals(2, ((ListView) activity.findViewById(R.id.favorites_list)).getCount());
        // The exhibitor group header shows the new count: 2 after one of 3 is removed.
        assertTrue(texts.toString(), texts.contains("Exhibitors (2)"));
    }
}
