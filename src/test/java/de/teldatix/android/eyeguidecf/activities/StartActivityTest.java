/*
 * Starts the launcher activity on an empty app and follows it until it hands over to the main
 * activity, then checks the main screen that hand-over leads to. The first test marks external
 * storage as mounted, waits for the background install with waitFor, and reads the intent of the
 * next activity started. The second test holds the version check open on a local HTTP server so
 * the launcher can be left while the check is still pending. NATIVE graphics mode lets the main
 * screen be drawn into a real bitmap.
 */
package de.teldatix.android.eyeguidecf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The launcher screen on a first start, and the main screen it opens. Run alone, it prints the
 * main screen's texts and draws it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Test
    public void firstStartInstallsTheContentAndOpensTheLinkInTheMainScreen() throws Exception {
        // Storage is marked mounted before setup, so the launcher's whole lifecycle runs with
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("eular2015://companies"))).setup().get();
        // Dialog 19 must already be showing right after setup, while the rest of the start
        // continues in the background.
        assertTrue(shadowOf(start).getDialogById(19).isShowing());
        // Polls until the launcher has started its next activity. peek leaves the intent in the
        // queue so getNextStartedActivity below can take it.
        AppTestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(EgcfFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The link the launcher was opened with is passed on unchanged as the main activity's
        // data.
        assertEquals("eular2015://companies", String.valueOf(next.getData()));
        // By the time of the hand-over, the app object reports itself initialized.
        assertTrue(EyeGuideCFApp.getInstance().isInitialized());

        // The main screen, as the launcher's start leads to it: its tabs and the linked screen.
        EgcfFragmentActivity main = Robolectric.buildActivity(EgcfFragmentActivity.class, next).setup().get();
        AppTestSupport.settle();
        // Collects the texts of the whole decor view, tab labels included, so one list covers both
        // the tabs and the linked list.
        List<String> texts = AppTestSupport.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Guide", "Map", "Search", "Favourites", "Alpha Pharma")));
        System.out.println("Main screen: " + texts);
        View window = main.getWindow().getDecorView();
        // The decor view has been laid out by setup, so its width and height set the bitmap's
        // size. PNG is lossless, so the quality argument of 100 changes nothing.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory. The target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void leavingDuringTheVersionCheckOpensNoMainScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The latch holds back the server's answer until after the back press, so the check is
        // still unanswered when the launcher is left.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/check", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the 404 is still sent afterwards.
                Thread.currentThread().interrupt();
            }
            // A 404 with length -1 sends headers only and no body, so the check fails. It is sent
            // only once the latch has opened.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // The config URI points the update check at this server, so the launcher's check ends up
        // in the handler above.
        EyeGuideCFApp.getInstance().handleUpdateUri(Uri.parse("eular2015://config?updateCheckURL=http://localhost:"
                + server.getAddress().getPort() + "/check"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The test leaves only after the app object reports itself initialized.
        AppTestSupport.waitFor(() -> EyeGuideCFApp.getInstance().isInitialized());
        start.onBackPressed();
        // The server answers only after the back press. stop then waits up to one second for open
        // exchanges to finish.
        answer.countDown();
        server.stop(1);
        AppTestSupport.settle();
        // No main activity may be started after the launcher has been left, even though the check
        // completes afterwards.
        assertNull(shadowOf(start).peekNextStartedActivity());
    }
}
