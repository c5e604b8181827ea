/*
 * Runs the launcher against an UpdateServer that offers a data pack, answers the launcher's
 * dialogs by id, and checks both a successful and a failed install. The start helper proxies HTTP
 * to the server and registers the pack. It then points the app's update check and download at the
 * server through a config URI opened in the main activity. Only after that does it build the
 * launcher, so the launcher already sees the new addresses. Each test creates its own server;
 * stopServer relies on that field being set and also removes the proxy.
 */
package de.teldatix.android.eyeguidecf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import updateserver.UpdateServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A start that finds newer content: the config link names the server, the start offers and installs the pack. */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest {

    /**
     * Set by each test before start is called; stopServer needs it to be non-null.
     */
    private UpdateServer server;

    @After
    public void stopServer() {
        server.stop();
        // Removes the proxy so later tests don't send HTTP to this stopped server's port.
        AppTestSupport.clearProxy();
    }

    /** Serves the data pack, points the app at the server by the config link and starts it. */
    private StartActivity start(File pack) throws Exception {
        // The app-version check's host is fixed in the code; the server answers it as the proxy.
        AppTestSupport.proxyTo(server.getPort());
        // Registers the pack under the data type, with the version string the server will report
        // for it.
        server.addPack("data", "20150701000000", pack);
        // appendQueryParameter encodes the whole check URL, placeholders included, as one
        // parameter value of the config URI.
        AppTestSupport.open(Uri.parse("eular2015://config").buildUpon()
                .appendQueryParameter("updateCheckURL", server.getUrl() + "/check?data=$(VERSIONDATA)&pics=$(VERSIONPICS)&web=$(VERSIONWEB)")
                .appendQueryParameter("updateDownloadURL", server.getUrl() + "/download").build().toString());
        // Storage is marked mounted just before the launcher is built, so its lifecycle runs with
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * The launcher opens its dialogs from background work, so this waits until the dialog with the
     * given id exists and is showing, then clicks the given button.
     */
    private static void answer(StartActivity start, int dialog, int button) throws Exception {
        AppTestSupport.waitFor(() -> shadowOf(start).getDialogById(dialog) != null && shadowOf(start).getDialogById(dialog).isShowing());
        ((AlertDialog) shadowOf(start).getDialogById(dialog)).getButton(button).performClick();
    }

    @Test
    public void startOffersNewerContentAndInstallsIt() throws Exception {
        server = new UpdateServer();
        File pack = new File(EyeGuideCFApp.getInstance().getCacheDir(), "data.zip");
        // The pack is a zip holding one SQL file under en/. Its statement renames company 1001,
        // which the test reads back later as proof that the pack was applied.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
            out.putNextEntry(new ZipEntry("en/update.sql"));
            out.write("UPDATE FIRMEN SET NAME = 'Alpha Pharma AG' WHERE ID = '1001';\n".getBytes("UTF-8"));
        }
        StartActivity start = start(pack);
        // Accepting dialog 20 leads to the install. The main activity is started only after that,
        // so waiting for it also waits for the install.
        answer(start, 20, DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);

        // The toast and the new company name are checked only once the next activity is queued, so
        // install and hand-over are both finished.
        assertEquals(EyeGuideCFApp.getInstance().getString(R.string.update_successfull_text), ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha Pharma AG", PublicDbDao.INSTANCE.getCompanyById("1001").getName());
        assertTrue(shadowOf(start).getNextStartedActivity().getComponent().getClassName().endsWith("EgcfFragmentActivity"));
    }

    @Test
    public void newerAppIsOfferedAndAFailedUpdateStillStarts() throws Exception {
        server = new UpdateServer();
        // Integer.MAX_VALUE is above any version code the app can have, so the server always
        // reports a newer app.
        server.setAppVersion(Integer.MAX_VALUE);
        File pack = new File(EyeGuideCFApp.getInstance().getCacheDir(), "data.zip");
        // A single byte is not a valid zip, so this pack could never be installed.
        Files.write(pack.toPath(), new byte[] {1});
        StartActivity start = start(pack);
        // Dialog 21 is declined, and dialog 20 must still appear after it.
        answer(start, 21, DialogInterface.BUTTON_NEGATIVE);
        // The connection drops before the download.
        AppTestSupport.waitFor(() -> shadowOf(start).getDialogById(20) != null && shadowOf(start).getDialogById(20).isShowing());
        // The server is stopped while dialog 20 is showing, so accepting the dialog leads to a
        // request nobody answers.
        server.stop();
        answer(start, 20, DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);

        // A failed update still ends in the main activity. The failure toast is shown and the
        // company keeps its old name.
        assertEquals(EyeGuideCFApp.getInstance().getString(R.string.update_failed_text), ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha Pharma", PublicDbDao.INSTANCE.getCompanyById("1001").getName());
        assertTrue(shadowOf(start).getNextStartedActivity().getComponent().getClassName().endsWith("EgcfFragmentActivity"));
    }
}
