/*
 * Installs and tracks the three content packs (database, pictures, web) and starts the background
 * tasks that install, check or update them. Each pack's installed version is stored as a
 * preference under its plain type name, and the bundled version is read from string resources;
 * installPack compares the two to decide whether to copy the bundled raw resource. InstallTask
 * calls createNoMedia, prepareDatabase, createTables, installPictures and installWeb in that
 * order, then calls finishInit after success. The start methods wrap a ContentTask and pass it to
 * executeTask.
 */
package de.teldatix.android.eyeguidecf.tracking;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.activities.BaseActivity;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class ContentUpdater {

  /**
   * Returns "en" unless the storage manager reports a language directory; only then is the device
   * language used.
   */
  public static String getContentLanguage() {
    String lang = "en";
    if (StorageManager.INSTANCE.hasLanguageDir())
      lang = StorageManager.INSTANCE.getDeviceLanguage();
    return lang;
  }

  /**
   * Reinstalls from the raw resource when the bundled version is newer than the saved one, or when
   * the pack directory is gone. The new version is copied and recorded before the old version's
   * directory is cleared, unless it is the one just copied.
   */
  private void installPack(UpdateTarget type, int id) throws IOException {
    long installedVersion = getInstalledVersion(type);
    long initialVersion = getInitialVersion(type);

    if (initialVersion > installedVersion
        || !(getPackDir(type).exists())) {
      // When the pressVersion preference is exactly "true", a reinstall also sets
      // switchToPressVersion. PackManager reads that flag to replace the database version in its
      // URLs.
      if (EyeGuideCFApp.getInstance().getPreferenceOrDefault("pressVersion", "false").equals("true")) {
        EyeGuideCFApp.getInstance().setPreference("switchToPressVersion", "true");
      }
      // Example: saved version 0 and bundled version 5 copy into <packDir>/5, record 5, then clear
      // <packDir>/0. If both are 5 and only the directory was missing, nothing is cleared.
      File packageDir = new File(getPackDir(type), Long.toString(initialVersion));
      packageDir.mkdirs();
      EyeGuideCFApp.getInstance().copyRawResource(id, packageDir);
      saveVersion(type, initialVersion);
      File oldPackagePath = new File(getPackDir(type), Long.toString(installedVersion));
      if (installedVersion != initialVersion)
        StorageManager.INSTANCE.clearDirectory(oldPackagePath);
    }
  }

  /**
   * The key is the pack name without a language suffix, for example "data", which is the same key
   * getInstalledVersion reads.
   */
  void saveVersion(UpdateTarget type, long value) {
    EyeGuideCFApp.getInstance().setPreference(getPackTypeName(type, false), Long.toString(value));
  }

  /**
   * Writes the .nomedia marker into the files directory once. A write failure is only logged, so
   * installation goes on.
   */
  final void createNoMedia() {
    File nomediaFile = new File(StorageManager.INSTANCE.filesDir(), ".nomedia");
    if (!nomediaFile.exists()) {
      try {
        StorageManager.INSTANCE.writeText(nomediaFile, "nomedia", false);
      } catch (IOException ex) {
        Logger.logExceptionFrom(ContentUpdater.class, ex);
      }
    }
  }

  final void prepareDatabase() throws IOException {
    // The public database is closed before its pack directory may be replaced.
    PublicDbDao.INSTANCE.close();
    installPack(UpdateTarget.DATABASE, R.raw.data);
  }

  /**
   * Reloads the configuration and resets activity state. The app counts as initialized only if a
   * wordlist is available.
   */
  final void finishInit() {
    EyeGuideCFApp.getInstance().loadConfiguration();
    BaseActivity.resetState();
    boolean isWordlistAvailable = AppUtils.isWordlistAvailable();
    EyeGuideCFApp.getInstance().initialized = isWordlistAvailable;
  }

  /**
   * Every statement uses IF NOT EXISTS, so running this on each install keeps existing user rows.
   * The favorites connection is closed afterwards.
   */
  final void createTables() {
    FavoritesDatabase.INSTANCE.executeStatement("CREATE TABLE IF NOT EXISTS \"favorites\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"entity_id\" STRING DEFAULT NULL, \"type\" INTEGER DEFAULT NULL, \"url\" STRING DEFAULT NULL,"
        + "\"s_order\" STRING DEFAULT NULL, \"modified\" STRING DEFAULT NULL, \"is_deleted\" INTEGER DEFAULT 0, \"status\" INTEGER DEFAULT 0, \"rank\" INTEGER DEFAULT 0);");
    FavoritesDatabase.INSTANCE.executeStatement("CREATE TABLE IF NOT EXISTS \"notes\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"entity_id\" STRING DEFAULT NULL, \"type\" INTEGER DEFAULT NULL, \"note\" STRING DEFAULT NULL,"
        + "\"modified\" STRING DEFAULT NULL);");
    FavoritesDatabase.INSTANCE.executeStatement("CREATE TABLE IF NOT EXISTS \"picnotes\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"entity_id\" STRING DEFAULT NULL, \"type\" INTEGER DEFAULT NULL, \"file\" STRING DEFAULT NULL);");
    FavoritesDatabase.INSTANCE.executeStatement("CREATE TABLE IF NOT EXISTS \"events\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"calendar_id\" INTEGER DEFAULT NULL, \"event_id\" STRING DEFAULT NULL, "
        + "\"title\" STRING DEFAULT NULL, \"begin\" STRING DEFAULT NULL, \"end\" STRING DEFAULT NULL, \"company_id\" INTEGER DEFAULT NULL, \"person_id\" INTEGER DEFAULT NULL, \"talk_id\" INTEGER DEFAULT NULL);");
    FavoritesDatabase.INSTANCE.close();
  }

  final void installPictures() throws IOException {
    installPack(UpdateTarget.PICTURES, R.raw.pics);
  }

  final void installWeb() throws IOException {
    installPack(UpdateTarget.WEB, R.raw.web);
  }

  /**
   * UNDEFINED yields 0. A resource string that isn't a number makes Long.parseLong throw
   * NumberFormatException.
   */
  public synchronized long getInitialVersion(UpdateTarget type) {
    long result = 0L;
    switch (type) {
      case DATABASE:
        result = Long.parseLong(EyeGuideCFApp.getInstance().getString(R.string.app_initial_db_ver));
        break;
      case PICTURES:
        result = Long.parseLong(EyeGuideCFApp.getInstance().getString(R.string.app_initial_pics_ver));
        break;
      case WEB:
        result = Long.parseLong(EyeGuideCFApp.getInstance().getString(R.string.app_initial_web_ver));
        break;
    }
    return result;
  }

  /**
   * This is the inverse of getPackTypeName without a language. Unknown names map to UNDEFINED, and
   * a null string throws NullPointerException.
   */
  public synchronized UpdateTarget parsePackType(String s) {
    if (s.equals("data"))
      return UpdateTarget.DATABASE;
    if (s.equals("pics"))
      return UpdateTarget.PICTURES;
    if (s.equals("web"))
      return UpdateTarget.WEB;
    return UpdateTarget.UNDEFINED;
  }

  /**
   * With lang true, the default locale's language is appended, so PICTURES under German gives
   * "pics_de". UNDEFINED has an empty base, so it gives just "_de".
   */
  public synchronized String getPackTypeName(UpdateTarget type, boolean lang) {
    String name = "";
    switch (type) {
      case DATABASE:
        name = "data";
        break;
      case PICTURES:
        name = "pics";
        break;
      case WEB:
        name = "web";
        break;
    }
    if (lang) {
      name += "_" + Locale.getDefault().getLanguage();
    }
    return name;
  }

  /**
   * From Honeycomb on, tasks run on AsyncTask's thread pool rather than the default executor.
   * Earlier platforms use plain execute().
   */
  protected final void executeTask(ContentTask task, Object... params) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    } else {
      task.execute(params);
    }
  }

  public synchronized void startInstall(UpdateCallback callback) {
    executeTask(new InstallTask(this, callback));
  }

  public synchronized void startUpdate(UpdateCallback callback, List packs) {
    // Before the update task starts, the public database is closed, the BLE service is paused and
    // the EYEGUIDECFACTIVITY_SHUTDOWN broadcast is sent.
    PublicDbDao.INSTANCE.close();
    EyeGuideCFApp.getInstance().pauseBleService();
    Intent i = new Intent("EYEGUIDECFACTIVITY_SHUTDOWN");
    EyeGuideCFApp.getInstance().getApplicationContext().sendBroadcast(i);
    executeTask(new UpdateTask(this, callback, packs));
  }

  /**
   * A missing preference counts as version 0. A stored value that isn't a number throws
   * NumberFormatException.
   */
  public synchronized long getInstalledVersion(UpdateTarget type) {
    long result = 0L;
    String packTypeName = getPackTypeName(type, false);
    String string = EyeGuideCFApp.getInstance().getPreferenceOrDefault(packTypeName, (String)null);
    if (string != null)
      result = Long.parseLong(string);
    return result;
  }

  public synchronized void startCheck(UpdateCallback callback) {
    executeTask(new CheckVersionTask(this, callback));
  }

  /**
   * UNDEFINED yields null; installPack is only called with the three defined targets.
   */
  public synchronized File getPackDir(UpdateTarget type) {
    File f = null;
    switch (type) {
      case DATABASE:
        f = StorageManager.INSTANCE.dataDir();
        break;
      case PICTURES:
        f = StorageManager.INSTANCE.picsDir();
        break;
      case WEB:
        f = StorageManager.INSTANCE.webFolder();
        break;
    }
    return f;
  }
}
