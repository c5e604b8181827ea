/*
 * Checks the online update of content packs against a local UpdateServer. Before each test the
 * bundled content is installed and a config URI points the updater's check and download URLs at
 * the server. A check reports the packs newer than those installed through the callback's feeds
 * and feedsText. startUpdate then downloads and installs the listed packs, and the callback ends
 * with completed or failure. The tests compare installed versions, database rows and files after a
 * full update and after an update whose download fails.
 */
package de.teldatix.android.eyeguidecf.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {

    /**
     * Newer than the bundled version number, so packs that carry it are offered by the check.
     */
    private static final String NEW_VERSION = "20150701000000";

    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        AppTestSupport.install();
        server = new UpdateServer();
        String url = server.getUrl();
        // The config URI sets both URLs; the check URL carries placeholders for the app name, the
        // language and the data, pics and web versions.
        EyeGuideCFApp.getInstance().handleUpdateUri(Uri.parse("eular2015://config").buildUpon()
                .appendQueryParameter("updateCheckURL", url + "/check?app=$(APP_NAME)&lang=$(LANGUAGE)&data=$(VERSIONDATA)&pics=$(VERSIONPICS)&web=$(VERSIONWEB)")
                .appendQueryParameter("updateDownloadURL", url + "/download").build());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes a zip with a single entry holding content as UTF-8 into the cache dir, and returns
     * the file for the server to offer.
     */
    private File zip(String name, String entry, String content) throws Exception {
        File file = new File(EyeGuideCFApp.getInstance().getCacheDir(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry(entry));
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Starts a check and waits until it either reports feeds or fails; a failure fails the test
     * here, so callers only ever get a successful pack list.
     */
    private List check(AppTestSupport callback) throws Exception {
        EyeGuideCFApp.getInstance().getContentUpdater().startCheck(callback);
        AppTestSupport.waitFor(() -> callback.feedsText != null || callback.failure != null);
        assertNull(callback.failure);
        return callback.feeds;
    }

    @Test
    public void checksAndInstallsNewerPacks() throws Exception {
        // data and web are newer, while pics carries the installed version, so the check offers
        // two packs, data first.
        server.addPack("data", NEW_VERSION, zip("data.zip", "en/update.sql",
                "UPDATE FIRMEN SET NAME = 'Alpha Pharma AG' WHERE ID = '1001';\nINSERT INTO HTMLPAGES (ID, TITEL, URL, INHALT) VALUES ('4', 'News', 'file:///news.html', 'News');\n"));
        server.addPack("web", NEW_VERSION, zip("web.zip", "en/news.html", "<html><body>News</body></html>"));
        server.addPack("pics", "20150601120000", zip("pics.zip", "ads/x.png", "x"));
        AppTestSupport callback = AppTestSupport.install();

        List packs = check(callback);

        assertEquals(2, packs.size());
        PackInfo data = (PackInfo) packs.get(0);
        assertEquals("data", data.getPackageName());
        assertTrue(callback.feedsText.startsWith("New content: "));

        // Installs exactly the packs the check returned.
        EyeGuideCFApp.getInstance().getContentUpdater().startUpdate(callback, packs);
        AppTestSupport.waitFor(() -> callback.completed || callback.failure != null);

        assertNull(callback.failure);
        ContentUpdater updater = EyeGuideCFApp.getInstance().getContentUpdater();
        // data and web move to the new version, and pics keeps the installed one.
        assertEquals(Long.parseLong(NEW_VERSION), updater.getInstalledVersion(UpdateTarget.DATABASE));
        assertEquals(Long.parseLong(NEW_VERSION), updater.getInstalledVersion(UpdateTarget.WEB));
        assertEquals(20150601120000L, updater.getInstalledVersion(UpdateTarget.PICTURES));
        // The data pack's SQL has run on the content database.
        assertEquals("Alpha Pharma AG", PublicDbDao.INSTANCE.getCompanyById("1001").getName());
        assertTrue(new File(StorageManager.INSTANCE.findPath("news.html")).isFile());
        // The new web zip holds only news.html, yet ihome.html is still found after the old
        // directory is gone, so the new web version keeps the earlier files and adds the new one.
        assertTrue(new File(StorageManager.INSTANCE.findPath("ihome.html")).isFile());
        assertFalse(new File(updater.getPackDir(UpdateTarget.WEB), "20150601120000").exists());
        // news.html is read from its final pack directory, not from a path containing update.
        assertFalse(new File(StorageManager.INSTANCE.findPath("news.html")).getParentFile().getPath().contains("update"));
    }

    @Test
    public void aFailedDownloadKeepsTheInstalledVersion() throws Exception {
        server.addPack("data", NEW_VERSION, zip("data.zip", "en/update.sql", "UPDATE FIRMEN SET NAME = 'Gone' WHERE ID = '1001';\n"));
        File pack = zip("web.zip", "en/news.html", "News");
        server.addPack("web", NEW_VERSION, pack);
        AppTestSupport callback = AppTestSupport.install();
        List packs = check(callback);
        // Deleting the web zip after the check makes its download fail during the update.
        assertTrue(pack.delete());
        EyeGuideCFApp.getInstance().setPreference("switchToPressVersion", "true");

        EyeGuideCFApp.getInstance().getContentUpdater().startUpdate(callback, packs);
        AppTestSupport.waitFor(() -> callback.completed || callback.failure != null);

        assertNotNull(callback.failure);
        ContentUpdater updater = EyeGuideCFApp.getInstance().getContentUpdater();
        // Because one pack failed, the data pack is not installed either: its version stays at the
        // bundled one, no new directory is left behind and its SQL has not run.
        assertEquals(20150601120000L, updater.getInstalledVersion(UpdateTarget.DATABASE));
        assertFalse(new File(updater.getPackDir(UpdateTarget.DATABASE), NEW_VERSION + "p").exists());
        assertEquals("Alpha Pharma", PublicDbDao.INSTANCE.getCompanyById("1001").getName());
    }
}
