/*
 * Drives the list screens through the app's own URIs: AppTestSupport.open starts the main activity
 * on a link, screenTexts reads what is shown, tapRow taps a row by its text and settle lets
 * pending work finish. Each test then checks which rows appear and, after a tap, which fragment
 * and URI the left pane holds. Navigation replaces the left fragment, so the URI in its arguments
 * tells which screen is showing.
 */
package de.teldatix.android.eyeguidecf.guide2015.entitylist;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.settle;
import static de.teldatix.android.eyeguidecf.AppTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;
import de.teldatix.android.eyeguidecf.detail.actions.ExhibitorDetailFragment;
import de.teldatix.android.eyeguidecf.detail.actions.ProductDetailsFragment;
import de.teldatix.android.eyeguidecf.detail.actions.TalkDetailsFragment;
import de.teldatix.android.eyeguidecf.eular2015.R;

import java.time.Duration;
import java.util.List;

/** The list screens, opened in the main screen as a link or a tap opens them. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * The left fragment's uri argument is the link the screen was opened with; getArguments must
     * not return null here.
     */
    private static String shownUri(EgcfFragmentActivity activity) {
        return activity.getLeftFragment().getArguments().getString("uri");
    }

    @Test
    public void companiesInLetterSectionsOpenTheTappedCompany() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies");
        List<String> texts = screenTexts(activity);
        // The letter header A is shown, and it comes before the first company under it, so
        // sections precede their rows.
        assertTrue(texts.toString(), texts.indexOf("A") >= 0);
        assertTrue(texts.indexOf("A") < texts.indexOf("Alpha Pharma"));
        tapRow(activity, "Beta Biologics");
        assertEquals(ExhibitorDetailFragment.class, activity.getLeftFragment().getClass());
        // Opening a company from the list keeps the list path and adds its persistentId, here
        // 1002.
        assertEquals("eular2015://companies?persistentId=1002", shownUri(activity));
    }

    @Test
    public void sortItemSwitchesToHallSections() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies");
        // The sort menu item switches the list to hall sections; settle waits for the reload
        // before the texts are read.
        shadowOf(activity).clickMenuItem(R.id.fragment_entity_list_sort_menu);
        settle();
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("A1"));
        assertFalse(texts.contains("3M Health"));
    }

    @Test
    public void coExhibitorsOfAMainExhibitor() throws Exception {
        // With id and mainId both 1004 the screen lists the co-exhibitors of 1004, leaving out
        // 1004 itself and unrelated firms.
        List<String> texts = screenTexts(open("eular2015://companies?id=1004&mainId=1004"));
        assertTrue(texts.toString(), texts.contains("Epsilon Imaging"));
        assertFalse(texts.contains("Delta Diagnostics"));
        assertFalse(texts.contains("Alpha Pharma"));
    }

    @Test
    public void themeShowsSubThemesThenItsCompanies() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://themes_companies?persistentId=4001");
        assertTrue(screenTexts(activity).contains("Lupus"));
        // Tapping a sub-theme opens the same kind of screen for 4004, which lists that theme's
        // content, so the sub-theme row and firms outside the theme are gone.
        tapRow(activity, "Lupus");
        assertTrue(shownUri(activity), shownUri(activity).contains("persistentId=4004"));
        List<String> texts = screenTexts(activity);
        assertFalse(texts.toString(), texts.contains("Lupus"));
        assertFalse(texts.contains("Zenith Publishing"));
    }

    @Test
    public void productsOfACompanyOpenTheTappedProduct() throws Exception {
        // companyId limits the product list to the products of firm 1001.
        EgcfFragmentActivity activity = open("eular2015://products?title=Products&companyId=1001");
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Arthrocap"));
        assertFalse(texts.contains("Biolimab"));
        tapRow(activity, "Arthrocap");
        assertEquals(ProductDetailsFragment.class, activity.getLeftFragment().getClass());
    }

    @Test
    public void productSubThemeOpensItsProducts() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://themes_products?persistentId=4010");
        // The sub-theme row leads to the themes_products link of the child theme, and that screen
        // shows only its products.
        tapRow(activity, "Drugs");
        assertEquals("eular2015://themes_products?persistentId=4011", shownUri(activity));
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Arthrocap"));
        assertFalse(texts.contains("Biolimab"));
    }

    @Test
    public void talksOfADateInDaySections() throws Exception {
        // The date parameter lists the talks of that day only; a talk held on another day is
        // absent.
        EgcfFragmentActivity activity = open("eular2015://talks?date=2015-06-11");
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Lupus update"));
        assertFalse(texts.contains("Opening session"));
        tapRow(activity, "Lupus update");
        assertEquals(TalkDetailsFragment.class, activity.getLeftFragment().getClass());
    }

    @Test
    public void talksOfATheme() throws Exception {
        // Talks of theme 4030 only: the keynote is listed, a talk outside the theme is not.
        List<String> texts = screenTexts(open("eular2015://themes_talks?persistentId=4030"));
        assertTrue(texts.toString(), texts.contains("Keynote: Imaging in RA"));
        assertFalse(texts.contains("Lupus update"));
    }

    @Test
    public void textFilterAppliesAfterThePauseAndIsKeptOnReturn() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies");
        EditText filter = activity.getLeftFragment().getView().findViewById(R.id.fragment_entity_list_text_filter);
        filter.setText("Ze");
        // Typing does not filter at once: one second after the text changes, the full list is
        // still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screenTexts(activity).contains("Alpha Pharma"));
        // Two more seconds pass the pause, so the filter applies and only matching companies
        // remain; settle flushes the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Zenith Publishing"));
        assertFalse(texts.contains("Alpha Pharma"));

        tapRow(activity, "Zenith Publishing");
        // Back from the detail screen restores the list fragment with its filter text, and the
        // rows stay filtered.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(EntityListFragment.class, activity.getLeftFragment().getClass());
        assertEquals("Ze", ((EditText) activity.getLeftFragment().getView()
                .findViewById(R.id.fragment_entity_list_text_filter)).getText().toString());
        assertFalse(screenTexts(activity).contains("Alpha Pharma"));
    }
}
