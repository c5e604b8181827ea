/*
 * Drives the hall plan, web page, settings, calendar form and favourites screens through app
 * links. Each test then reads the results the screens leave behind: the left fragment's class and
 * its "uri" argument, app preferences, started intents, dialogs, toasts, and rows in
 * FavoritesDatabase. Plan tests read the selected map areas off the TouchImageView. Web tests call
 * the WebView's clients directly, so link handling is tested without a real page load. The
 * calendar test registers CalendarProviderStandIn under the calendar authority before the form
 * saves.
 */
package de.teldatix.android.eyeguidecf.fragments;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.settle;
import static de.teldatix.android.eyeguidecf.AppTestSupport.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;
import de.teldatix.android.eyeguidecf.views.MapArea;
import de.teldatix.android.eyeguidecf.views.TouchImageView;
import devicecalendar.CalendarProviderStandIn;
import de.teldatix.android.eyeguidecf.eular2015.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Hall plan, web page, settings, calendar form and favourites tab, opened by their links. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void linksSwitchTheTabOrSayTheyAreNotSupported() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies");
        // A switchtab link selects the tab named by controllerType. Here that is the search tab,
        // so the left pane becomes WordSearchFragment.
        activity.startFragment(Uri.parse("eular2015://switchtab?controllerType=SEARCH"), false);
        settle();
        assertEquals(WordSearchFragment.class, activity.getLeftFragment().getClass());
        // Links the app does not handle end in a toast with the not_supported_fature_text string,
        // not in a new screen.
        activity.startFragment(Uri.parse("eular2015://arview"), false);
        settle();
        assertEquals(EyeGuideCFApp.getInstance().getString(R.string.not_supported_fature_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hallPlanShowsItsMapAndTurnsWithTheDevice() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://hall?id=1");
        assertEquals(HallPlanFragment.class, activity.getLeftFragment().getClass());
        assertNotNull(((ImageView) activity.findViewById(R.id.touch_view)).getDrawable());
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A magnetic field sensor is added first, so turning rotation on has a sensor to listen
        // to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(activity).clickMenuItem(R.id.default_menu_rotate_enable);
        assertTrue(EyeGuideCFApp.getInstance().getPreferences().getBoolean("mapRotateEnabled", false));
        // Turning rotation on stores the preference and registers exactly one sensor listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    /**
     * Opens the link and returns the ids of the map areas the plan selected. The ids are sorted,
     * so comparisons do not depend on selection order.
     */
    private static List<String> selected(String link) throws Exception {
        List<String> ids = new ArrayList<>();
        for (MapArea area : ((TouchImageView) open(link).findViewById(R.id.touch_view)).getSelectedPaths()) {
            ids.add(area.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void planHighlightsAStandAThemeOrARoute() throws Exception {
        // A stand link selects that stand's area only.
        assertEquals(Arrays.asList("9001"), selected("eular2015://hall?id=1&standId=8001&locationStand=1"));
        // A theme link selects every area of the theme on that hall: three here.
        assertEquals(Arrays.asList("9013", "9014", "9015"), selected("eular2015://hall?id=2&themeId=4003"));
        // The last location is set before the toilet link, so the route has a stand to start from.
        EyeGuideCFApp.getInstance().setPreference("lastLocation", "8001");
        assertEquals(Arrays.asList("9022"), selected("eular2015://hall?id=1&mapElement=9022&toiletType=18"));
    }

    @Test
    public void overviewPlanOpensItsLegend() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://hall?id=0");
        // The legend item is offered on the overview plan, id 0.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.default_menu_map_show_legend).isVisible());
        shadowOf(activity).clickMenuItem(R.id.default_menu_map_show_legend);
        settle();
        assertEquals(WebFragment.class, activity.getLeftFragment().getClass());
        String shown = activity.getLeftFragment().getArguments().getString("uri");
        assertTrue(shown, shown.contains("legende.html"));
    }

    @Test
    public void setMyLocationOpensThePlanAtTheChosenStand() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://hall?id=1");
        shadowOf(activity).clickMenuItem(R.id.default_menu_location);
        // The location picker is fetched by the id it is shown under.
        AlertDialog picker = (AlertDialog) shadowOf(activity).getDialogById(15);
        assertTrue(picker.isShowing());
        // The positive button takes the stand the picker offers first. The test expects stand 101
        // in hall A1.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        String stand = EyeGuideCFApp.getInstance().getPreferenceOrDefault("lastLocation", "");
        // The chosen stand's id is stored as lastLocation.
        assertEquals(PublicDbDao.INSTANCE.getStandIdByHallAndName("A1", "101"), stand);
        String shown = activity.getLeftFragment().getArguments().getString("uri");
        // The plan is then opened again at that stand.
        assertTrue(shown, shown.contains("standId=" + stand));
    }

    @Test
    public void standNameWithoutAStandOpensItsAreaOnThePlan() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies?persistentId=1004");
        // Company 1004's stand name is an area rather than a stand, so tapping it opens the plan
        // of hall 2.
        tapText(activity, "Foyer F1");
        assertEquals(HallPlanFragment.class, activity.getLeftFragment().getClass());
        String shown = activity.getLeftFragment().getArguments().getString("uri");
        assertTrue(shown, shown.contains("id=2"));
    }

    @Test
    public void wcFinderTabRoutesFromTheChosenStandToTheNearestToilet() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://hall?id=0&title=WC&showWcFinder=1");
        // The WC tab first shows a dialog screen that asks for the starting stand. The plan is
        // shown only after that.
        assertEquals(DialogScreen.class, activity.getLeftFragment().getClass());
        // The stand picker for the WC finder is fetched by the id it is shown under.
        AlertDialog picker = (AlertDialog) shadowOf(activity).getDialogById(16);
        assertTrue(picker.isShowing());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Stand A1 101 is nearer to toilet 9021 than to 9022, in the same hall.
        String shown = activity.getLeftFragment().getArguments().getString("uri");
        assertTrue(shown, shown.contains("mapElement=9021"));
    }

    @Test
    public void webPageLoadsFromTheInstalledPack() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://webview/ihome.html");
        // The page's RSS counts are set once the installed page has finished loading.
        String url = shadowOf((WebView) activity.findViewById(R.id.web_fragment_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("setRSSCount"));
    }

    @Test
    public void pageLinksGoToMailPhoneContactsOrTheirScreen() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://webview/ihome.html");
        WebView web = activity.findViewById(R.id.web_fragment_webview);
        // Links are fed to the WebViewClient directly. Each call is checked by the intent or
        // screen it leads to.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A mailto link becomes a chooser around a mail intent. Its cc query goes into EXTRA_CC.
        client.shouldOverrideUrlLoading(web, "mailto:info@alpha.example?cc=press@alpha.example");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("press@alpha.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        // A tel link starts an intent whose data is the same tel URI.
        client.shouldOverrideUrlLoading(web, "tel:+41440000000");
        assertEquals(Uri.parse("tel:+41440000000"), shadowOf(activity).getNextStartedActivity().getData());
        // A file link to a .vcf file found by StorageManager starts a contacts insert.
        client.shouldOverrideUrlLoading(web, "file://" + StorageManager.INSTANCE.findPath("contact.vcf"));
        assertEquals(ContactsContract.Intents.Insert.ACTION, shadowOf(activity).getNextStartedActivity().getAction());
        // An app link opens its screen in the same activity.
        client.shouldOverrideUrlLoading(web, "eular2015://companies?persistentId=1001&isIndex=true");
        settle();
        assertTrue(screenTexts(activity).contains("Alpha Pharma"));
    }

    @Test
    public void bookmarkItemTogglesTheShownPage() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://webview/ihome.html");
        WebView web = activity.findViewById(R.id.web_fragment_webview);
        // The page is loaded and given a title, so the bookmark item has both a URL and a title to
        // store.
        web.loadUrl("file://" + StorageManager.INSTANCE.findPath("highlights.html"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Highlights");
        shadowOf(activity).clickMenuItem(R.id.default_menu_add_to_favorites);
        // The first click stores the page with status 1, keyed by its file name.
        assertEquals(1, FavoritesDatabase.INSTANCE.getStatusByUrl("highlights.html"));
        // The second click removes it again, so its status reads 0.
        shadowOf(activity).clickMenuItem(R.id.default_menu_add_to_favorites);
        assertEquals(0, FavoritesDatabase.INSTANCE.getStatusByUrl("highlights.html"));
    }

    @Test
    public void appointmentIsAddedToTheCalendarAndLinkedToItsTalk() throws Exception {
        // The calendar authority is given a provider, so the form's save has somewhere to write
        // the device event.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        // The form is opened for talk 2003, and the saved event row keeps that talk id.
        EgcfFragmentActivity activity = open("eular2015://calendar?talkId=2003");
        ((EditText) activity.findViewById(R.id.fragment_calendar_title)).setText("Keynote");
        shadowOf(activity).clickMenuItem(R.id.default_menu_save_note);
        settle();
        Cursor events = FavoritesDatabase.INSTANCE.queryEvents();
        assertTrue(events.moveToFirst());
        assertEquals("2003", events.getString(events.getColumnIndexOrThrow("talk_id")));
        events.close();
        // The device event is looked up by id "1", which the test expects for the first event
        // saved.
        assertEquals("Keynote", CalendarHelper.getEvent(activity, "1").getTitle());

        // An empty title is refused and nothing more is stored.
        ((EditText) activity.findViewById(R.id.fragment_calendar_title)).setText("");
        shadowOf(activity).clickMenuItem(R.id.default_menu_save_note);
        settle();
        assertEquals("Bitte geben Sie einen g\u00fcltigen Titel an", ShadowToast.getTextOfLatestToast());
        // The refused save leaves exactly the one event stored before it.
        assertEquals(1, FavoritesDatabase.INSTANCE.queryEvents().getCount());
    }

    @Test
    public void updateIntervalIsSavedWhenSettingsAreLeft() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://settings");
        // The spinner shows the current interval before anything is changed.
        assertTrue(screenTexts(activity).contains("On every start"));
        ((Spinner) activity.findViewById(R.id.settings_update_spinner)).setSelection(3);
        // Nothing is saved when the spinner changes. Leaving the screen, here by opening another
        // link, stores the selection, and position 3 is stored as "NEVER".
        activity.startFragment(Uri.parse("eular2015://companies"), false);
        settle();
        assertEquals("NEVER", EyeGuideCFApp.getInstance().getPreferenceOrDefault("listUpdateInterval", ""));
    }

    @Test
    public void favouritesTabListsAFavouriteCompany() throws Exception {
        // A screen is opened first so the app and its data are in place before the company is
        // marked.
        open("eular2015://settings");
        PublicDbDao.INSTANCE.getCompanyById("1002").setFavoriteState(1);
        List<String> texts = screenTexts(open("eular2015://favorites_home?title=Favourites"));
        assertTrue(texts.toString(), texts.contains("Beta Biologics"));
    }
}
