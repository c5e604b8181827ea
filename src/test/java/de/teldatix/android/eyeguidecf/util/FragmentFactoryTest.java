package de.teldatix.android.eyeguidecf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.detail.actions.ExhibitorDetailFragment;
import de.teldatix.android.eyeguidecf.detail.actions.FavoritesFragment;
import de.teldatix.android.eyeguidecf.detail.actions.PersonDetailsFragment;
import de.teldatix.android.eyeguidecf.detail.actions.ProductDetailsFragment;
import de.teldatix.android.eyeguidecf.detail.actions.TalkDetailsFragment;
import de.teldatix.android.eyeguidecf.fragments.CalendarEventFragment;
import de.teldatix.android.eyeguidecf.fragments.DialogScreen;
import de.teldatix.android.eyeguidecf.fragments.HallPlanFragment;
import de.teldatix.android.eyeguidecf.fragments.NoteEditFragment;
import de.teldatix.android.eyeguidecf.fragments.RssViewerFragment;
import de.teldatix.android.eyeguidecf.fragments.SearchFragment;
import de.teldatix.android.eyeguidecf.fragments.WordSearchFragment;
import de.teldatix.android.eyeguidecf.fragments.SettingsFragment;
import de.teldatix.android.eyeguidecf.fragments.WebFragment;
import de.teldatix.android.eyeguidecf.fragments.dialog.DialogContentFragment;
import de.teldatix.android.eyeguidecf.guide2015.entitylist.EntityListFragment;
import de.teldatix.android.eyeguidecf.model.DeepLink;
import de.teldatix.android.eyeguidecf.model.data.navigation.HistoryEntry;
import de.teldatix.android.eyeguidecf.model.data.navigation.TabState;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    private static void assertScreen(Class expected, String uri) throws Exception {
        Fragment fragment = FragmentFactory.createFragment(Uri.parse(uri));
        assertEquals(uri, expected, fragment.getClass());
        assertEquals(uri, fragment.getArguments().getString("uri"));
    }

    @Test
    public void mapsEachHostToItsScreen() throws Exception {
        assertScreen(EntityListFragment.class, "eular2015://companies");
        assertScreen(ExhibitorDetailFragment.class, "eular2015://companies?persistentId=1001");
        assertScreen(EntityListFragment.class, "eular2015://talks?date=upcoming");
        assertScreen(TalkDetailsFragment.class, "eular2015://talks?persistentId=2003");
        assertScreen(ProductDetailsFragment.class, "eular2015://products?persistentId=3001");
        assertScreen(EntityListFragment.class, "eular2015://themes_companies?persistentId=4002");
        assertScreen(EntityListFragment.class, "eular2015://themes_talks?persistentId=4030");
        assertScreen(EntityListFragment.class, "eular2015://themes_products?persistentId=4020");
        assertScreen(HallPlanFragment.class, "eular2015://hall?id=1");
        assertScreen(DialogScreen.class, "eular2015://hall?id=0&showWcFinder=1");
        assertScreen(PersonDetailsFragment.class, "eular2015://person?persistentId=5001");
        assertScreen(FavoritesFragment.class, "eular2015://brand?id=6001");
        assertScreen(FavoritesFragment.class, "eular2015://info?id=7001");
        assertScreen(WebFragment.class, "eular2015://webview?htmlPage=x");
        assertScreen(WebFragment.class, "eular2015://image");
        assertScreen(WebFragment.class, "file:///sdcard/index.html");
        assertScreen(WordSearchFragment.class, "eular2015://dbsearch?title=Search");
        assertScreen(SearchFragment.class, "eular2015://dbsearch?dbSearch=pharma");
        assertScreen(NoteEditFragment.class, "eular2015://notes?id=1001");
        assertScreen(de.teldatix.android.eyeguidecf.fragments.FavoritesFragment.class, "eular2015://favorites_home?title=Favourites");
        assertScreen(RssViewerFragment.class, "eular2015://rss_reader?rssFeedIndex=0");
        assertScreen(SettingsFragment.class, "eular2015://settings");
        assertScreen(CalendarEventFragment.class, "eular2015://calendar?talkId=2003");
        assertScreen(DialogContentFragment.class, "eular2015://favorites_sync");
        try {
            FragmentFactory.createFragment(Uri.parse("eular2015://arview"));
            fail();
        } catch (IOException expected) {
            assertNull(FragmentFactory.getFragmentClass("http", "example.org", Uri.parse("http://example.org")));
        }
    }

    @Test
    public void deepLinkReadsTheBannerParameters() {
        DeepLink link = DeepLink.parse(Uri.parse("eular2015://companies?bannerId=2&bannerDest=eular2015%3A%2F%2Ftalks&bannerDefault=1"), false);
        assertEquals("2", link.getBannerId());
        assertEquals("eular2015://talks", link.getLink());
        assertTrue(link.isPersistent());
        assertFalse(DeepLink.parse(Uri.parse("eular2015://companies?bannerId=3"), false).isPersistent());
        assertNull(DeepLink.parse(Uri.parse("eular2015://companies"), true));
    }

    @Test
    public void builtUrisKeepValuesThatHoldQueryCharacters() throws Exception {
        AppTestSupport.install();
        String page = "http://example.org/p?a=1&b=2#top";
        Uri uri = AppUris.cityUri(page, "Hall A & B");
        assertEquals(page, uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamHtmlPage));
        assertEquals("Hall A & B", uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamTitle));
    }

    @Test
    public void tabStateKeepsThePreviousUrisAndHistoryEntriesCompareByScreen() {
        TabState state = new TabState("katalog");
        Uri index = Uri.parse("file:///index.html");
        Uri company = Uri.parse("eular2015://companies?persistentId=1001");
        state.setLeftUri(index);
        state.rememberLeftUri();
        state.setLeftUri(company);
        state.setRightUri(Uri.parse("eular2015://image"));
        assertEquals(index, state.getPreviousLeftUri());
        assertEquals(Uri.parse("eular2015://image"), state.getCurrentUri());
        state.setLeftActive(true);
        assertEquals(company, state.getCurrentUri());
        assertEquals(index, state.getPreviousUri());

        assertEquals(new HistoryEntry(company, index, true, "katalog", false), new HistoryEntry(company, null, true, "katalog", true));
        assertFalse(new HistoryEntry(company, index, true, "katalog", false).equals(new HistoryEntry(company, index, false, "katalog", false)));
    }
}
