/*
 * Opens each detail screen through an app link with open(), then acts on it as a user would, by
 * clicks, menu items, camera results and dialog choices. It then checks four things: what
 * screenTexts reads off the screen, which fragment sits in the left pane, which intents the
 * activity starts, and what PublicDbDao and FavoritesDatabase hold afterwards. settle() follows
 * each action that moves to another screen, before its result is read. Every expectation rests on
 * the guide's data for company 1001, talk 2001, product 3001, person 5001, brand 6001 and info
 * 7001.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;
import de.teldatix.android.eyeguidecf.activities.SplashActivity;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.views.EyeGuideCFGallery;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

/** The detail screens and the note editor, opened in the main screen by their links. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Test
    public void exhibitorCyclesItsFavouriteAndOpensItsOnlyProduct() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies?persistentId=1001");
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Alpha Pharma"));
        assertTrue(texts.contains("A1 101"));
        // The parent button stays hidden for company 1001.
        assertEquals(View.GONE, activity.findViewById(R.id.exhibitor_details_parentbt).getVisibility());
        // Each tap on the title moves the stored favourite state one step. Starting from 0, three
        // taps read 1, 2 and then 0 again, so the loop also leaves the company as it found it.
        for (int expected : new int[] {1, 2, 0}) {
            activity.findViewById(R.id.exhibitor_details_title).performClick();
            assertEquals(expected, PublicDbDao.INSTANCE.getCompanyById("1001").getFavoriteState());
        }
        // The products button opens ProductDetailsFragment straight away rather than a list,
        // because company 1001 has a single product.
        activity.findViewById(R.id.exhibitor_details_productsbt).performClick();
        settle();
        assertEquals(ProductDetailsFragment.class, activity.getLeftFragment().getClass());
        assertTrue(screenTexts(activity).contains("Arthrocap"));
    }

    @Test
    public void exhibitorAndTalkAreSharedFromTheirTemplates() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies?persistentId=1001");
        // The note is saved after the screen is open and before sharing. It still ends up in the
        // shared text, so the note is read when the share is made.
        FavoritesDatabase.INSTANCE.saveNote("Ask for samples", EntityType.COMPANY, "1001");
        shadowOf(activity).clickMenuItem(R.id.default_menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The activity starts a chooser, and the share intent itself travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the exhibitor template filled with name and stand, followed by the note:
        // "Visit Alpha Pharma at stand A1 101." plus "Ask for samples".
        assertEquals("Visit Alpha Pharma at stand A1 101. Ask for samples", share.getStringExtra(Intent.EXTRA_TEXT));
        activity = open("eular2015://talks?persistentId=2001");
        shadowOf(activity).clickMenuItem(R.id.default_menu_share);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start of the talk text is checked, which is the template filled with title and
        // room.
        assertTrue(text, text.startsWith("I will attend \"Opening session\" at Hall 1. "));
    }

    @Test
    public void pictureTakenForAnExhibitorIsAttachedSharedAndOpened() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies?persistentId=1001");
        shadowOf(activity).clickMenuItem(R.id.default_menu_picture_note);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write into a file whose path comes from the EXTRA_OUTPUT URI. That
        // file must sit in the .media directory.
        File picture = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(picture.getParentFile().getName(), picture.getParentFile().getName().equals(".media"));
        // One byte is written so that the picture file exists before the result arrives, as it
        // would after a real capture.
        Files.write(picture.toPath(), new byte[] {1});
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        // After RESULT_OK, the absolute path of the file becomes the company's first picture note.
        assertEquals(picture.getAbsolutePath(), FavoritesDatabase.INSTANCE.getPicNotes(PublicDbDao.INSTANCE.getCompanyById("1001"))[0]);

        EyeGuideCFGallery gallery = activity.findViewById(R.id.picture_notes_gallery);
        View image = gallery.getChildAt(0);
        // The press lands one pixel inside the first gallery image, so it hits child 0.
        MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getLeft() + 1, image.getTop() + 1, 0);
        // onDown comes before onLongPress, as in a real press. The long press then opens a choice
        // dialog for the pressed image.
        gallery.onDown(press);
        gallery.onLongPress(press);
        // Item 0 of the dialog shares the picture. The share carries the file URI as EXTRA_STREAM.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));
        gallery.onLongPress(press);
        // Item 1 opens the picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        // The picture opens in a dialog of its own.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exhibitorOffersAnAppointmentAndItsContact() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://companies?persistentId=1001");
        // The add-contact button starts a contacts insert with the company name filled in.
        activity.findViewById(R.id.exhibitor_details_add_contact).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Alpha Pharma", contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        // The appointment button opens the calendar form with the company name as its title.
        activity.findViewById(R.id.exhibitor_details_appointment).performClick();
        settle();
        assertEquals("Alpha Pharma", ((EditText) activity.findViewById(R.id.fragment_calendar_title)).getText().toString());
    }

    @Test
    public void splashOfALinkIsShownUntilTapped() throws Exception {
        // A splashId in the link makes the main screen start SplashActivity before anything else.
        EgcfFragmentActivity activity = open("eular2015://companies?persistentId=1001&splashId=1");
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), shown.getComponent().getClassName());
        // The splash is built from the very intent the main screen started, so it sees the same
        // extras.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shown).setup().get();
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.splash_image).performClick();
        assertTrue(splash.isFinishing());
        // A tap finishes the splash and leaves status 7 in its result intent.
        assertEquals(7, shadowOf(splash).getResultIntent().getIntExtra("status", 0));
    }

    @Test
    public void talkShowsItsSubTalksAndPersonsAndGoesIntoTheCalendar() throws Exception {
        EgcfFragmentActivity activity = open("eular2015://talks?persistentId=2001");
        List<String> texts = screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("Welcome address"));
        assertTrue(texts.contains("Prof. Dr. Anna Keller"));
        // The group header sits between two border lines.
        ArrayList<View> header = new ArrayList<>();
        // The header is found by its text "Chairs". Its neighbours in the same parent are then
        // checked to be plain View instances, which are the border lines.
        activity.getWindow().getDecorView().findViewsWithText(header, "Chairs", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup persons = (ViewGroup) header.get(0).getParent();
        int at = persons.indexOfChild(header.get(0));
        assertEquals(View.class, persons.getChildAt(at - 1).getClass());
        assertEquals(View.class, persons.getChildAt(at + 1).getClass());
        // The talk's time range is shown at the end of one text, after whatever precedes it in
        // that view.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith("9:00 AM - 10:30 AM")));
        // The begin button opens the calendar form filled in from the talk.
        activity.findViewById(R.id.talk_details_begin).performClick();
        settle();
        assertEquals("Opening session", ((EditText) activity.findViewById(R.id.fragment_calendar_title)).getText().toString());
        // The form shows the talk's own times, which are the ones saved.
        assertTrue(((EditText) activity.findViewById(R.id.fragment_calendar_begin_date)).getText().toString().endsWith("2015"));
        assertEquals("09:00", ((EditText) activity.findViewById(R.id.fragment_calendar_begin_time)).getText().toString());
        assertEquals("10:30", ((EditText) activity.findViewById(R.id.fragment_calendar_end_time)).getText().toString());
    }

    @Test
    public void productShowsItsCompany() throws Exception {
        // A product screen names the company it belongs to.
        List<String> texts = screenTexts(open("eular2015://products?persistentId=3001"));
        assertTrue(texts.toString(), texts.contains("Alpha Pharma"));
    }

    @Test
    public void personShowsTheirTalks() throws Exception {
        // A person screen shows the person's name and the talks they take part in.
        List<String> texts = screenTexts(open("eular2015://person?persistentId=5001"));
        assertTrue(texts.toString(), texts.contains("Prof. Dr. Anna Keller"));
        assertTrue(texts.contains("Opening session"));
    }

    @Test
    public void brandAndPressInfoShowTheirCompany() throws Exception {
        // Brand and press info links use an id parameter where the others use persistentId.
        List<String> brand = screenTexts(open("eular2015://brand?id=6001"));
        assertTrue(brand.toString(), brand.contains("Alpha Pharma"));
        List<String> info = screenTexts(open("eular2015://info?id=7001"));
        assertTrue(info.toString(), info.contains("Alpha Pharma launches Arthrocap"));
    }

    @Test
    public void noteWrittenFromEachDetailIsShownThereAndMarksTheFavourite() throws Exception {
        // The same add-note flow runs on five detail types. It goes: add-note menu item, type into
        // the editor, save, and the detail shows the note again.
        for (String detail : new String[] {"companies?persistentId=1001", "talks?persistentId=2001",
                "products?persistentId=3001", "brand?id=6001", "info?id=7001"}) {
            EgcfFragmentActivity activity = open("eular2015://" + detail);
            shadowOf(activity).clickMenuItem(R.id.default_menu_add_note);
            settle();
            ((EditText) activity.findViewById(R.id.notes_text_note_edit)).setText("Note on " + detail);
            shadowOf(activity).clickMenuItem(R.id.default_menu_save_note);
            settle();
            assertTrue(detail, screenTexts(activity).contains("Note on " + detail));
        }
        // Writing a note for company 1001 leaves its favourite state at 1.
        assertEquals(1, PublicDbDao.INSTANCE.getCompanyById("1001").getFavoriteState());
    }
}
