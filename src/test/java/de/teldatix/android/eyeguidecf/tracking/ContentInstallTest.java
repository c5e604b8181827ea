/*
 * Checks the first install of the bundled content packs and a reinstall over an older pack.
 * AppTestSupport.install runs the install and returns the callback, whose failure field stays null
 * on success. After that the data pack is read through PublicDbDao and the web pack through
 * StorageManager.findPath.
 */
package de.teldatix.android.eyeguidecf.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Exhibitor;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.model.Talk;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentInstallTest {

    @Test
    public void installsBundledPacksAndReadsContent() throws Exception {
        AppTestSupport callback = AppTestSupport.install();

        assertNull(callback.failure);
        assertTrue(EyeGuideCFApp.getInstance().isInitialized());
        // Each of the three packs is unpacked into a directory under filesDir named by its version
        // number.
        for (String pack : new String[] { "data", "pics", "web" }) {
            assertTrue(pack, new File(StorageManager.INSTANCE.filesDir(), pack + "/20150601120000").isDirectory());
        }
        // findPath resolves a bare file name to the en folder of the installed web version.
        assertTrue(StorageManager.INSTANCE.findPath("ihome.html").endsWith("web/20150601120000/en/ihome.html"));
        assertEquals("eular2015", EyeGuideCFApp.getInstance().appNameBase);

        Company company = PublicDbDao.INSTANCE.getCompanyByPersistentId("1003");
        assertEquals("Cura Devices", company.getName());
        List<Exhibitor> stands = company.getStands();
        // Stands come back in a fixed order; the second of 1003's two stands is in hall B2.
        assertEquals(2, stands.size());
        assertEquals("B2", stands.get(1).getHall());
        Talk talk = PublicDbDao.INSTANCE.getTalkByPersistentId("2003");
        assertEquals("Keynote: Imaging in RA", talk.getName());
        assertEquals(2, PublicDbDao.INSTANCE.getTalkPersons(talk.getId()).size());
        Product product = PublicDbDao.INSTANCE.getProductById("3001");
        assertEquals("Arthrocap", product.getDisplayName());
        // getFirmaId links the product to its company row.
        assertEquals("Alpha Pharma", PublicDbDao.INSTANCE.getCompanyById(product.getFirmaId()).getName());
        assertFalse(PublicDbDao.INSTANCE.getThemesByCompany("1001").isEmpty());
    }

    @Test
    public void newerBundledVersionReplacesTheInstalledOne() throws Exception {
        AppTestSupport.install();
        ContentUpdater updater = EyeGuideCFApp.getInstance().getContentUpdater();
        // Sets up an older install: a directory and saved version older than the bundled one, with
        // the current version's directory emptied.
        File old = new File(updater.getPackDir(UpdateTarget.WEB), "20140101000000");
        assertTrue(old.mkdirs());
        updater.saveVersion(UpdateTarget.WEB, 20140101000000L);
        StorageManager.INSTANCE.clearDirectory(new File(updater.getPackDir(UpdateTarget.WEB), "20150601120000"));

        // Installing again must see the older saved version, install the bundled one, delete the
        // old directory and restore index.html.
        AppTestSupport callback = AppTestSupport.install();

        assertNull(callback.failure);
        assertEquals(20150601120000L, updater.getInstalledVersion(UpdateTarget.WEB));
        assertFalse(old.exists());
        assertTrue(new File(updater.getPackDir(UpdateTarget.WEB), "20150601120000/en/index.html").isFile());
    }
}
