/*
 * Walks the QR tab from start to finish. Selecting the tab starts ProductTagDialog for a result,
 * and that dialog starts the scanner's SCAN action. The scanned text then decides between two
 * paths: either a product screen is started directly, or the dialog finishes and hands a link back
 * to the main activity. No scanner runs in the test, so the scan helper builds a fresh dialog for
 * each code from the same intent and feeds the scanner's result back by hand.
 */
package de.teldatix.android.eyeguidecf.activities;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUris;

/** The QR tab: the scanner app reads a code, and what it names is opened. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private static ProductTagDialog scan(Intent tagDialog, String code) throws Exception {
        ProductTagDialog dialog = Robolectric.buildActivity(ProductTagDialog.class, tagDialog).setup().get();
        // The dialog must ask for a scan as soon as it is set up. The assertion fails if the first
        // activity started for a result is anything else.
        ShadowActivity.IntentForResult scanner = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        // The code is returned under the SCAN_RESULT extra with RESULT_OK, the shape the dialog
        // reads.
        shadowOf(dialog).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        settle();
        return dialog;
    }

    @Test
    public void scannedProductOrLinkIsOpened() throws Exception {
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "CaptureActivity");
        IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
        scan.addCategory(Intent.CATEGORY_DEFAULT);
        // A component answering the SCAN intent is registered in the package manager before the
        // tab is opened, so a query for a scanner finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, scan);
        EgcfFragmentActivity activity = open("eular2015://settings");
        ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("qr_scan");
        settle();
        ShadowActivity.IntentForResult tag = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProductTagDialog.class.getName(), tag.intent.getComponent().getClassName());

        // The first code names a product in the installed content. The app starts its video URI
        // for persistent id 3001 through the application itself, not through the main activity.
        scan(tag.intent, "http://qr.example/100001");
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppUris.videoUri("3001"), product.getData());

        // A code in the app's own scheme is not opened by the dialog. Instead the dialog finishes
        // and leaves the link in its result intent.
        ProductTagDialog link = scan(tag.intent, "eular2015://companies?persistentId=1001");
        assertTrue(link.isFinishing());
        // That result is passed on to the main activity as the system would pass it, and the main
        // activity then opens the company.
        shadowOf(activity).receiveResult(tag.intent, Activity.RESULT_OK, shadowOf(link).getResultIntent());
        settle();
        assertTrue(screenTexts(activity).contains("Alpha Pharma"));
    }
}
