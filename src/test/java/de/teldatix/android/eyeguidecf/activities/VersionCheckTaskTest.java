/*
 * Runs VersionCheckTask against an UpdateServer reached through a proxy and checks that the task's
 * Boolean result follows the app version the server reports.
 */
package de.teldatix.android.eyeguidecf.activities;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTaskTest {

    private UpdateServer server;

    @After
    public void stopServer() {
        server.stop();
        AppTestSupport.clearProxy();
    }

    @Test
    public void tellsWhetherTheServerHasANewerApp() throws Exception {
        AppTestSupport.install();
        server = new UpdateServer();
        // The check's host is fixed in the code; the stand-in answers it as the HTTP proxy.
        AppTestSupport.proxyTo(server.getPort());
        // The activity is only built, not set up, so onCreate has not run; it serves only as the
        // task's two arguments.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).get();

        server.setAppVersion(2);
        // execute().get() blocks until the background work returns. Version 2 counts as newer than
        // the app's own version, version 1 does not.
        assertEquals(Boolean.TRUE, new VersionCheckTask(activity, activity).execute().get());
        server.setAppVersion(1);
        assertEquals(Boolean.FALSE, new VersionCheckTask(activity, activity).execute().get());
    }
}
