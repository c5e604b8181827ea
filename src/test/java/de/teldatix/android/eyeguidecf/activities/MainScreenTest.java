/*
 * Drives the main activity through its back key, its tabs and its right-hand banner. Each test
 * opens a screen by URI with the shared open helper and runs queued work with settle before it
 * checks anything. The back helper hands the key straight to onKeyDown instead of sending it
 * through the window, so only the activity's own handling of back is tested. The banner tests find
 * the banner by its id and time its hiding by moving the main looper's clock forward.
 */
package de.teldatix.android.eyeguidecf.activities;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.settle;
import static de.teldatix.android.eyeguidecf.AppTestSupport.tapRow;
import static de.teldatix.android.eyeguidecf.AppTestSupport.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.detail.actions.ExhibitorDetailFragment;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.fragments.HallPlanFragment;
import de.teldatix.android.eyeguidecf.fragments.WebFragment;
import de.teldatix.android.eyeguidecf.guide2015.entitylist.EntityListFragment;

import java.time.Duration;

/** The main screen's own jobs: back through a tab's history, and the banner strip with its link. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Only the ACTION_DOWN event is sent. The settle afterwards runs the fragment changes the key
     * queued; without it, getLeftFragment would still report the previous screen.
     */
    private static void back(EgcfFragmentActivity activity) throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void backWalksTheTabHistoryThenAsksBeforeQuitting() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies");
        tapRow(activity, "Alpha Pharma");
        assertEquals(ExhibitorDetailFragment.class, activity.getLeftFragment().getClass());
        back(activity);
        assertEquals(EntityListFragment.class, activity.getLeftFragment().getClass());
        // The link was opened over the catalogue tab's home page.
        back(activity);
        assertEquals(WebFragment.class, activity.getLeftFragment().getClass());
        // Once the tab history is used up, the next back only shows the quit message and leaves
        // the activity running.
        back(activity);
        assertEquals(activity.getString(R.string.quit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second back straight after the message finishes the activity.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromAStandsPlanReturnsToTheCompany() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies");
        tapRow(activity, "Alpha Pharma");
        // Tapping the stand text replaces the left fragment with the hall plan. Back from there
        // must return to the catalogue tab with the company still on screen.
        tapText(activity, "A1 101");
        assertEquals(HallPlanFragment.class, activity.getLeftFragment().getClass());
        back(activity);
        assertEquals("katalog", activity.tabHost.getCurrentTabTag());
        assertTrue(screenTexts(activity).contains("Alpha Pharma"));
    }

    @Test
    public void hallBannerOpensItsLinkAndGoesAfterFiveSeconds() throws Exception {
        // The hall URI with id 1 shows the right banner at once. Clicking it opens whatever it
        // links to, which here lists the company.
        EgcfFragmentActivity activity = open("eular2015://hall?id=1");
        View banner = activity.findViewById(R.id.image_banner_right);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        settle();
        assertTrue(screenTexts(activity).contains("Alpha Pharma"));

        // A fresh activity is opened so that the click above cannot be what hides the banner.
        activity = open("eular2015://hall?id=1");
        // Six seconds of main-looper time is more than the five seconds in the test's name, so the
        // delayed hiding has had time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.findViewById(R.id.image_banner_right).getVisibility());
    }

    @Test
    public void bannerOfTheStartIntentStaysAfterARotation() throws Exception {
        // install is called directly because the activity is built here from a custom intent
        // instead of through open.
        AppTestSupport.install();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("eular2015://companies"));
        // The banner id travels as an intent extra whose key is read from the app object. This is
        // the start banner the test expects to survive the configuration change.
        intent.putExtra(EyeGuideCFApp.getInstance().uriParamBannerId, "1");
        EgcfFragmentActivity activity = Robolectric.buildActivity(EgcfFragmentActivity.class, intent).setup().get();
        settle();
        // Calling onConfigurationChanged directly with the current configuration runs the
        // activity's rotation handling without recreating the activity. The banner must not be
        // lost there.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_banner_right).getVisibility());
    }
}
