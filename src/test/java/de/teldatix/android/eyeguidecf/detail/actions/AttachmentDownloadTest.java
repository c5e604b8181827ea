/*
 * Clicks the resource button on a product's detail screen and follows the PDF download. When
 * downloadResource isn't yet true, dialog 20 asks first, and ticking its checkbox stores the
 * answer in that preference. The file is then fetched from a local HTTP server started with serve,
 * and a viewer intent for the saved file is started. When the download fails, no activity may be
 * started.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;
import de.teldatix.android.eyeguidecf.eular2015.R;

import java.io.File;
import java.nio.file.Files;

/** A product's PDF: asked for once, downloaded, then opened in a PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // Runs after each test and stops the server that test created with serve.
        AppTestSupport.stopServing(server);
    }

    @Test
    public void pdfIsDownloadedAfterConsentAndOpened() throws Exception {
        byte[] pdf = "%PDF-1.4 leaflet".getBytes("UTF-8");
        // The file is served at the path product 3001's attachment is fetched from.
        server = AppTestSupport.serve("/files/arthrocap.pdf", pdf);

        EgcfFragmentActivity activity = open("eular2015://products?persistentId=3001");
        // A device has its downloads folder.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        activity.findViewById(R.id.product_details_extresbt).performClick();
        AlertDialog consent = (AlertDialog) shadowOf(activity).getDialogById(20);
        ((CheckBox) consent.findViewById(R.id.save_settings_checkbox)).setChecked(true);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background, so the test polls until an activity has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // The viewer's data points at the saved file, whose bytes must equal what the server sent.
        assertArrayEquals(pdf, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));
        assertEquals("true", EyeGuideCFApp.getInstance().getPreference("downloadResource"));
    }

    @Test
    public void failedDownloadOpensNothing() throws Exception {
        // Only a different path is served, so the request for the product's file fails.
        server = AppTestSupport.serve("/files/other.pdf", new byte[0]);
        // With the preference already true, the test clicks no consent dialog.
        EyeGuideCFApp.getInstance().setPreference("downloadResource", "true");
        EgcfFragmentActivity activity = open("eular2015://products?persistentId=3001");
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        activity.findViewById(R.id.product_details_extresbt).performClick();
        // Waits until dialog 1 is no longer showing, the sign that the attempt has ended.
        waitFor(() -> !shadowOf(activity).getDialogById(1).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
