/*
 * Drives the search tab through its links and its filter field, then checks toasts, the left
 * fragment and the texts on screen. Typed text is turned into suggestions from the guide's word
 * list after a delay. That is why suggestionsFor moves the main looper's clock on before reading
 * the screen. A dbSearch link skips typing and goes straight to results, grouped in one tab per
 * entity type. Notes saved in FavoritesDatabase are searched as well as the guide's own data. The
 * German test changes the JVM's default locale and the word list, and puts the locale back
 * whatever happens.
 */
package de.teldatix.android.eyeguidecf.fragments;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.settle;
import static de.teldatix.android.eyeguidecf.AppTestSupport.tapRow;
import static de.teldatix.android.eyeguidecf.AppTestSupport.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.detail.actions.ExhibitorDetailFragment;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.model.EntityType;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The search tab: words typed into it are looked up in the guide's word list. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Test
    public void tooShortWordIsRefused() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://dbsearch?title=Search");
        EditText field = activity.findViewById(R.id.generic_filter);
        field.setText("ab");
        // The search action on the field starts the lookup. "ab" is too short, so the user gets a
        // no-results toast and the screen stays on the search tab.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("No results for \"ab\"", ShadowToast.getTextOfLatestToast());
        assertEquals(WordSearchFragment.class, activity.getLeftFragment().getClass());
    }

    @Test
    public void noteTextLeadsToItsCompany() throws Exception {
        open("eular2015://settings");
        // The same note text is saved for a company and a brand, so the word is found in two types
        // through notes.
        FavoritesDatabase.INSTANCE.saveNote("Ask about tofacitinib", EntityType.COMPANY, "1006");
        FavoritesDatabase.INSTANCE.saveNote("Ask about tofacitinib", EntityType.BRAND, "6002");
        EgcfFragmentActivity activity = open("eular2015://dbsearch?dbSearch=tofacitinib");
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Fenwick Labs"));
        tapText(activity, "Brands");
        texts = screenTexts(activity);
        // The brand appears exactly once, so a hit through its note is not listed twice.
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "Biolimab"));
    }

    private static List<String> suggestionsFor(EgcfFragmentActivity activity, String typed) throws Exception {
        ((EditText) activity.findViewById(R.id.generic_filter)).setText(typed);
        // Suggestions are looked up after a delay. Moving the main looper two seconds ahead runs
        // that delayed work before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        return screenTexts(activity);
    }

    @Test
    public void typedWordSuggestsAWordThatOpensItsResultsByType() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://dbsearch?title=Search");
        List<String> suggestions = suggestionsFor(activity, "alpha");
        // One suggestion row shows the number of hits for the word.
        assertTrue(suggestions.toString(), suggestions.contains("2 results"));
        // Tapping that row opens results grouped by type. Only companies that match the word are
        // listed.
        tapRow(activity, "2 results");
        assertEquals(SearchFragment.class, activity.getLeftFragment().getClass());
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Exhibitors"));
        assertTrue(texts.contains("Alpha Pharma"));
        assertTrue(texts.contains("Alpha Pharma Devices"));
        assertFalse(texts.contains("Beta Biologics"));
        // A result row opens the matching exhibitor's detail screen.
        tapRow(activity, "Alpha Pharma Devices");
        assertEquals(ExhibitorDetailFragment.class, activity.getLeftFragment().getClass());
        assertTrue(screenTexts(activity).contains("Alpha Pharma Devices"));
    }

    @Test
    public void suggestionsMatchBySoundAndComeClosestFirst() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://dbsearch?title=Search");
        // A leading space is ignored, and "alfa" is matched to "alpha" by how it sounds.
        assertTrue(suggestionsFor(activity, " alfa").contains("alpha"));
        List<String> texts = suggestionsFor(activity, "biologics");
        // An exact match comes before a near one: "biologics" is listed above "biologic".
        assertTrue(texts.toString(), texts.indexOf("biologics") >= 0 && texts.indexOf("biologics") < texts.indexOf("biologic"));
    }

    @Test
    public void germanContentIsMatchedByItsColognePhoneticCode() throws Exception {
        // The default locale is kept so the finally block can restore it. Locale.setDefault
        // changes it for the whole JVM and therefore for later tests.
        Locale english = Locale.getDefault();
        try {
            open("eular2015://settings");
            Locale.setDefault(Locale.GERMAN);
            new File(StorageManager.INSTANCE.filesDir(), "de").mkdirs();
            // The DAO is closed before the word list file is changed through a connection of its
            // own.
            PublicDbDao.INSTANCE.close();
            SQLiteDatabase db = SQLiteDatabase.openDatabase(StorageManager.INSTANCE.eyecFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // The new word carries the code '67'. Typing "Mayer" must find it, so German input is
            // matched through this code column.
            db.execSQL("INSERT INTO wordlist (word, code, num_distinct) VALUES ('meier', '67', 1)");
            db.close();
            EgcfFragmentActivity activity = open("eular2015://dbsearch?title=Search");
            assertTrue(suggestionsFor(activity, "Mayer").contains("meier"));
        } finally {
            Locale.setDefault(english);
        }
    }

    @Test
    public void wordFoundInSeveralTypesGetsATabForEachInTheirOrder() throws Exception {
        List<String> texts = screenTexts(open("eular2015://dbsearch?dbSearch=arthritis"));
        // The first four texts are the tab titles in their fixed order, followed by the topic
        // results under the first tab.
        assertEquals(Arrays.asList("Topics", "Persons", "Rheumatoid arthritis", "Osteoarthritis"), texts.subList(0, 4));
        // The Persons tab's results are on screen too.
        assertTrue(texts.toString(), texts.contains("Prof. Dr. Anna Keller"));
    }
}
