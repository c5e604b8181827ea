/*
 * Test helpers that drive the app under Robolectric. install runs the content install with an
 * instance of this class as its callback, and waitFor and settle run the main looper so posted
 * work completes. open installs the content before launching the main activity with a view intent.
 * A local HTTP server plus JVM proxy properties answer the app's requests. The text and tap
 * helpers walk the left fragment's view tree to read what is shown and to click rows or buttons.
 */
package de.teldatix.android.eyeguidecf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowEnvironment;

import de.teldatix.android.eyeguidecf.tracking.PackInfo;
import de.teldatix.android.eyeguidecf.tracking.UpdateCallback;
import de.teldatix.android.eyeguidecf.tracking.UpdateKind;

import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app's content install as the start screen does, on a mounted external storage, and
 * waits for background tasks.
 */
public final class AppTestSupport implements UpdateCallback {

    public boolean ready;
    public boolean completed;
    public Exception failure;
    public List feeds;
    public String feedsText;

    private AppTestSupport() {
    }

    /** Waits, running the main looper, until the condition holds (at most 20 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms from now; passing it fails the test through assertTrue.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs posted callbacks, which is how results of background
            // work arrive; the sleep gives background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the condition holds, so work queued by the last callback runs too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends HTTP requests, those to this machine too, through the server at the port as their proxy. */
    public static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", Integer.toString(port));
        // An empty non-proxy list makes even localhost requests go through the proxy, which the
        // JVM otherwise would connect to directly.
        System.setProperty("http.nonProxyHosts", "");
    }

    /**
     * Serves the bytes at the path on this machine, and sends HTTP requests there as to a proxy,
     * since the content names this machine's port 80.
     */
    public static HttpServer serve(String path, byte[] body) throws IOException {
        // Port 0 lets the system choose a free port, which is then handed to proxyTo.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every request under the path gets status 200 and the same body, with its exact length
        // declared.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        proxyTo(server.getAddress().getPort());
        return server;
    }

    public static void stopServing(HttpServer server) {
        server.stop(0);
        // Also clears the proxy settings, so later tests connect directly.
        clearProxy();
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    /** Installs the content and opens the uri in the main screen as a deep link does. */
    public static EgcfFragmentActivity open(String uri) throws Exception {
        install();
        // The app outlives a test here, and with it the company list's remembered order.
        EyeGuideCFApp.getInstance().setPreference("lastSortOrder", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setup takes the activity through create, start and resume; settle then lets its loads
        // finish.
        EgcfFragmentActivity activity = Robolectric.buildActivity(EgcfFragmentActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets background loads finish and their results reach the screen. */
    public static void settle() throws Exception {
        // About one second in all: 25 rounds of a 40 ms sleep and a looper idle, with no condition
        // checked.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // A view that isn't visible hides its whole subtree; empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /** The texts of the screen shown on the left. */
    public static List<String> screenTexts(EgcfFragmentActivity activity) {
        return texts(activity.getLeftFragment().getView());
    }

    /** Taps the row of the screen's list that shows the text, as a finger does. */
    public static void tapRow(EgcfFragmentActivity activity, String text) throws Exception {
        ListView list = findList(activity.getLeftFragment().getView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // The children cover only the rows on screen, so the adapter position adds the
                // first visible position. Example: child 2 with row 10 first on screen is position
                // 12.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                settle();
                return;
            }
        }
        // The error lists the texts of the rows on screen, to show what was there instead.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Taps the first view of the screen that shows the text, such as a button. */
    public static void tapText(EgcfFragmentActivity activity, String text) throws Exception {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text. findViewsWithText also
        // matches views whose text only contains it.
        views.get(0).performClick();
        settle();
    }

    private static ListView findList(View view) {
        // The view passed in is returned as is if it is a list. Nested lists count only when
        // visible, the first in depth order wins, and null means none was found.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null && found.getVisibility() == View.VISIBLE) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Installs the bundled packs through ContentUpdater.startInstall and waits for it. */
    public static AppTestSupport install() throws Exception {
        // Set before startInstall, so the install already sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final AppTestSupport callback = new AppTestSupport();
        EyeGuideCFApp.getInstance().getContentUpdater().startInstall(callback);
        // Stops on ready or on the first reported problem; completed is not awaited.
        waitFor(() -> callback.ready || callback.failure != null);
        return callback;
    }

    /**
     * Progress steps are ignored.
     */
    @Override
    public void onStep(PackInfo item, UpdateKind kind, int progress, int maxcount) {
    }

    @Override
    public void onFeedsLoaded(String text, List packs) {
        feedsText = text;
        feeds = packs;
    }

    @Override
    public void onWarning(Exception e) {
        // Warnings and notices are stored like failures, so any of them ends install's wait.
        failure = e;
    }

    @Override
    public void onNotice(Exception e) {
        failure = e;
    }

    @Override
    public void onFailure(Exception e) {
        failure = e;
    }

    @Override
    public void onReady() {
        ready = true;
    }

    @Override
    public void onComplete() {
        completed = true;
    }
}
