/*
 * Runs the favourites sync end to end: the favorites_sync link opens a login dialog, the entered
 * credentials go to a local UpdateServer reached through a proxy, and the outcome is reported as a
 * toast. Each test gets its own server and proxy setting, so state stored by one sync is seen only
 * within that test. The round trip shows that a second sync merges the server's favourites and
 * notes into local state instead of replacing it.
 */
package de.teldatix.android.eyeguidecf.sync;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.model.EntityType;
import updateserver.UpdateServer;

import java.util.ArrayList;
import java.util.List;

/** The favourites sync, entered through the favorites_sync link, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncTest {

    /**
     * Created fresh for each test in startServer and stopped in stopServer.
     */
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        server = new UpdateServer();
        // Only this user and password are accepted, which the wrong-password test relies on.
        server.addUser("anna", "secret");
        // The sync URL of the content names this machine's port 80; the server answers it as the proxy.
        AppTestSupport.proxyTo(server.getPort());
    }

    @After
    public void stopServer() {
        // Stopping the server and clearing the proxy keeps later tests from sending requests to a
        // closed port.
        server.stop();
        AppTestSupport.clearProxy();
    }

    /**
     * Puts the user into the dialog's first field and the password into the second, in view-tree
     * order. The toast is reset before the click so that waitFor returns only on the toast of this
     * sync, not on one left over from before.
     */
    private static void sync(String user, String password) throws Exception {
        open("eular2015://favorites_sync");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collectFields(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /**
     * Depth-first walk in child order; views that are neither EditText nor ViewGroup are skipped.
     */
    private static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    @Test
    public void favouritesAndNotesMakeARoundTrip() throws Exception {
        open("eular2015://settings");
        PublicDbDao.INSTANCE.getCompanyById("1002").setFavoriteState(1);
        FavoritesDatabase.INSTANCE.saveNote("Meet Dr. Lee", EntityType.COMPANY, "1002");
        // The first sync sends favourite 1002 and its note to the server.
        sync("anna", "secret");
        assertEquals(EyeGuideCFApp.getInstance().getString(R.string.fav_sync_ok), ShadowToast.getTextOfLatestToast());

        // Another device's state: only 1003 is a favourite here; the server still has 1002.
        FavoritesDatabase.INSTANCE.deleteFavorites(EntityType.COMPANY);
        FavoritesDatabase.INSTANCE.saveNote("", EntityType.COMPANY, "1002");
        PublicDbDao.INSTANCE.getCompanyById("1003").setFavoriteState(1);
        sync("anna", "secret");
        // After the second sync 1002 is a favourite again and its note is back, while the local
        // favourite 1003 is kept, so the sync merges both sides.
        assertEquals(1, PublicDbDao.INSTANCE.getCompanyById("1002").getFavoriteState());
        assertEquals(1, PublicDbDao.INSTANCE.getCompanyById("1003").getFavoriteState());
        assertEquals("Meet Dr. Lee", FavoritesDatabase.INSTANCE.getNote(PublicDbDao.INSTANCE.getCompanyById("1002")));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // A wrong password yields the incorrect-credentials toast instead of the success text.
        sync("anna", "guess");
        assertEquals(EyeGuideCFApp.getInstance().getString(R.string.http_incorrect_credentials), ShadowToast.getTextOfLatestToast());
    }
}
