package de.teldatix.android.eyeguidecf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import de.teldatix.android.eyeguidecf.tracking.PackInfo;
import de.teldatix.android.eyeguidecf.tracking.UpdateCallback;
import de.teldatix.android.eyeguidecf.tracking.UpdateKind;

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
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs the bundled packs through ContentUpdater.startInstall and waits for it. */
    public static AppTestSupport install() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final AppTestSupport callback = new AppTestSupport();
        EyeGuideCFApp.getInstance().getTimeTracker().startInstall(callback);
        waitFor(() -> callback.ready || callback.failure != null);
        return callback;
    }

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
