/*
 * Talks to the update server. fetchVersionList fills the placeholders in the configured check URL,
 * requests it with the update credentials and validates the text reply. parsePackList turns that
 * reply into PackInfo entries with download URLs, and downloadPackage streams one pack into a
 * file. The prefix, suffix and version parts of both URLs depend on the pressVersion and
 * switchToPressVersion preferences. Checked exceptions from this work are rethrown undeclared
 * through sneakyThrow, so callers such as CheckVersionTask catch Exception broadly. Callers share
 * one lazy singleton, and its public methods synchronize on it.
 */
package de.teldatix.android.eyeguidecf.tracking;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.HttpDownloader;
import de.teldatix.android.eyeguidecf.util.UpdateListener;
import de.teldatix.export.ExportBundle;
import de.teldatix.export.ExportException;
import de.teldatix.export.IdList;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;

public final class PackManager {

  private static PackManager instance = null;

  private PackManager() {}

  public static PackManager getInstance() {
    if (instance == null) {
      instance = new PackManager();
    }
    return instance;
  }

  /**
   * For the database pack, when "switchToPressVersion" is exactly "true", a fixed setting replaces
   * the installed version in both check and download URLs.
   */
  private String getPackSetting(UpdateTarget target) {
    String setting;
    if (target == UpdateTarget.DATABASE
        && EyeGuideCFApp.getInstance().getPreferenceOrDefault("switchToPressVersion",
            "false").equals("true")) {
      setting = "00000000000000";
    } else {
      // Otherwise the app's recorded installed version for that target is used.
      setting = EyeGuideCFApp.getInstance().getInstalledVersion(target);
    }
    return setting;
  }

  /**
   * Every PackInfo gets the bundle-level "text" as its description. Packages the content updater maps
   * to UNDEFINED are dropped.
   */
  private List parsePackList(String data) throws ExportException {
    ExportBundle bundle = new ExportBundle(data);
    String textKey = "text";
    String description = bundle.getString(textKey);
    IdList packages = bundle.getList("packagelist");
    List list = new LinkedList();
    for (int i = 0, l = packages.size(); i < l; i++) {
      ExportBundle entry = packages.get(i);
      String packageName = entry.getString("package");
      UpdateTarget type = EyeGuideCFApp.getInstance().getContentUpdater().parsePackType(packageName);
      if (type == UpdateTarget.UNDEFINED) {
        continue;
      }
      // URL shape: <downloadUrl>/<suffix>/<version>/<prefix>_<package>_<setting>_<version>.zip.
      // Here setting is the installed version or the press override from getPackSetting.
      String url = EyeGuideCFApp.getInstance().updateDownloadUrl + "/" + getPackSuffix() + "/"
          + entry.getString("version") + "/" + getPackPrefix() + "_" + entry.getString("package") + "_"
          + getPackSetting(type) + "_" + entry.getString("version") + ".zip";
      PackInfo info = new PackInfo(entry.getString("version"), Long.valueOf(entry.getLong("size")),
          entry.getString("package"), description, url);
      list.add(info);
    }
    return list;
  }

  /**
   * The comparison here ignores case, unlike installPack's check of the same preference. A match
   * appends "p" to the full app name.
   */
  private String getPackPrefix() {
    String packPrefix = EyeGuideCFApp.getInstance().appNameFull;
    if (EyeGuideCFApp.getInstance().getPreferenceOrDefault("pressVersion", "false").equalsIgnoreCase(
        "true")) {
      packPrefix += "p";
    }
    return packPrefix;
  }

  private String getPackSuffix() {
    String packSuffix = EyeGuideCFApp.getInstance().appNameBase;
    if (EyeGuideCFApp.getInstance().getPreferenceOrDefault("pressVersion", "false").equalsIgnoreCase(
        "true")) {
      packSuffix += "p";
    }
    return packSuffix;
  }

  private String fetchVersionList() {
    try {
      String versionCheckUrl = EyeGuideCFApp.getInstance().updateCheckUrl;
      String app = getPackPrefix();

      // Only German is requested in its own language; every other language is sent as "en".
      String language = Locale.getDefault().getLanguage();
      if (!language.equalsIgnoreCase("de")) {
        language = "en";
      }
      // Each placeholder is replaced literally. A placeholder missing from the configured URL is
      // simply left out of the request.
      String first = versionCheckUrl.replace("$(APP_NAME)", app).replace("$(LANGUAGE)", language).replace(
          "$(VERSIONDATA)", getPackSetting(UpdateTarget.DATABASE)).replace("$(VERSIONPICS)",
          getPackSetting(UpdateTarget.PICTURES)).replace("$(VERSIONWEB)",
          getPackSetting(UpdateTarget.WEB));

      StringBuffer stringBuffer = new StringBuffer();

      int responseCode = HttpDownloader.fetchText(new URI(first), stringBuffer,
          EyeGuideCFApp.getInstance().updateUser, EyeGuideCFApp.getInstance().updatePassword);
      if (responseCode != 200)
        throw new Exception("Version check request failed with status: "
            + Integer.toString(responseCode) + "\r\n"
            + (stringBuffer.length() > 0 ? "Response: " + stringBuffer.toString() : ""));
      // Strips one trailing newline. An empty reply with status 200 makes charAt(-1) throw, and
      // that exception leaves through the catch below.
      if (stringBuffer.charAt(stringBuffer.length() - 1) == '\n')
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
      String versionList = stringBuffer.toString();
      // A reply that contains "error:" anywhere counts as a server failure, even with status 200.
      if (versionList.contains("error:"))
        throw new Exception("Request failed, server returned error: " + versionList);
      return versionList;
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  public synchronized void downloadPackage(PackInfo packInfo, File file, UpdateListener listener) {
    try {
      // This name is used only for the log line; the data goes to the given file.
      String filename = packInfo.getPackageName() + "_" + packInfo.getVersion() + ".zip";
      Logger.logInfo("ECCPackManager downloadPackage " + filename);

      FileOutputStream outputStream = new FileOutputStream(file);

      DefaultHttpClient client = HttpDownloader.createClient();

      int responseCode = HttpDownloader.downloadToStream(packInfo.getUrl(), null, outputStream,
          EyeGuideCFApp.getInstance().updateUser, EyeGuideCFApp.getInstance().updatePassword, client,
          listener);
      // Any status other than 200 throws, and the caller sees the exception through sneakyThrow.
      if (responseCode != 200) {
        throw new Exception("New package download failed");
      }
      outputStream.flush();
      outputStream.close();

      Logger.logInfo("ECCPackManager download complete");
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Performs the network request synchronously; CheckVersionTask calls it from doInBackground.
   */
  public synchronized List getVersionList() throws ExportException {
    return parsePackList(fetchVersionList());
  }

  // Rethrows the given throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
