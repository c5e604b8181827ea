/*
 * Holds process-wide app state as a singleton that onCreate fills once and getInstance hands out.
 * onCreate reads the URI scheme, host and parameter names from string resources, then creates the
 * preferences, content updater, navigation stack and two bitmap caches. loadConfiguration must run
 * afterwards: it reads three plist files, then derives the update URLs, the web-tours and sync
 * URLs and the favorites banner, storing the last three in AppConfig. Small helpers wrap
 * preferences, network and Bluetooth checks and beacon-service broadcasts, many of them
 * synchronized on the instance. handleUpdateUri and loadUpdateUrls pass update URLs from one
 * launch to the next through preferences.
 */
package de.teldatix.android.eyeguidecf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import de.teldatix.android.eyeguidecf.activities.ActivityRef;
import de.teldatix.android.eyeguidecf.activities.ShutdownReceiver;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.tracking.ContentUpdater;
import de.teldatix.android.eyeguidecf.tracking.UpdateTarget;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.PlistMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class EyeGuideCFApp extends Application {
	/**
	 * Set once in onCreate and null until then, so getInstance returns null before the application
	 * object has been created.
	 */
	private static EyeGuideCFApp instance = null;

	// uri schema
	public String uriSchema;
	
	// uri hosts
	public String uriHostCompanies;
	/**
	 * These host names, like the parameter names below, stay null until onCreate reads them from
	 * string resources.
	 */
	public String uriHostThemesCompanies;
	public String uriHostThemesTalks;
	public String uriHostThemesProducts;
	public String uriHostTalks;
	public String uriHostHall;
	public String uriHostProducts;
	public String uriHostPerson;
	public String uriHostAbstracts;
	public String uriHostNotes;
	public String uriHostWebview;
	public String uriHostDbSearch;
	public String uriHostFavorites;
	public String uriHostFavoritesSync;
	public String uriHostFavoritesHome;
	public String uriHostArView;
	public String uriHostRssReader;
	public String uriHostCatStart;
	public String uriHostHandshake;
	public String uriHostDbScan;
	public String uriHostImage;
	public String uriHostSettings;
	public String uriHostOverview;
	public String uriHostCalendar;
    public String uriHostBrand;
    public String uriHostInfo;
	public String uriHostSwitchTab;
	
	// uri parameters
	public String uriParamChannelId;
	public String uriParamProductId;
	public String uriParamThemeId;
	public String uriParamThemeName;
	public String uriParamMapId;
	public String uriParamMapElement;
	public String uriParamInHall;
	public String uriParamHallName;
	public String uriParamStand;
	public String uriParamLocationStand;
	public String uriParamTitle;
	public String uriParamPersistentId;
	public String uriParamHtmlPage;
	public String uriParamTour;
	public String uriParamPath;
	public String uriParamWordHighlight;
	public String uriParamId;
	public String uriParamEntityType;
	public String uriParamDbSearch;
	public String uriParamSplashId;
	public String uriParamStandId;
	public String uriParamDate;
	public String uriParamToiletType;
	public String uriParamShowWcFinder;
	public String uriParamSearchType;
	public String uriParamAtStand;
	public String uriParamParentId;
	public String uriParamCompanyId;
	public String uriParamBookmarkDisabled;
	public String uriParamBannerId;
	public String uriParamBannerDest;
	public String uriParamBannerDefault;
	public String uriParamWebviewContent;
	public String uriParamBgImage;
	public String uriParamRssFeed;
	public String uriParamRssFeedIndex;
	public String uriParamNoSplash;
	public String uriParamNoTracking;
	public String uriParamIsIndex;
    /**
     * Unlike the URI names, listStateKey gets a literal in onCreate, while the keys after it carry
     * initializers and are set at construction.
     */
    public String listStateKey;
    public String zoomEnabledKey = "zoomEnabled";
    public final String mainIdKey = "mainId";
    public String nameKey = "name";
    public String uriParamControllerType;
    public String separator = ";";
    public final String paramFromBackstack = "fromBackstack";
    public final String paramRestoreState = "restoreState";

    public String updateUser;
    public String updatePassword;

	/**
	 * Resolved by loadUpdateUrls from a one-shot preference override or from urlconfig.plist, and
	 * replaced in memory by handleUpdateUri.
	 */
	public String updateCheckUrl;
	public String updateDownloadUrl;
	
	public String appPackageName;
	public String appShortName;
	public String appNameBase;
    public String appNameFull;

	public boolean initialized;
	
	/**
	 * Null before onCreate, which is why loadUpdateUrls checks it before reading.
	 */
	private SharedPreferences preferences;
	
	private ContentUpdater contentUpdater;

	/**
	 * Null until loadConfiguration, which replaces each map as a whole; isConfigLoaded checks the
	 * first three.
	 */
	private PlistMap configPlist;
	private PlistMap urlConfigPlist;
	private PlistMap uiCustomPlist;
	private PlistMap spareConfigPlist;
	
	private DisplayMetrics displayMetrics;
	private final int stateOff = 0;
	private final int stateOn = 1;
	

	/**
	 * Raw Stack created once in onCreate and handed out directly by getNavigationStack, so all
	 * callers share and change the same instance; Stack's own methods are synchronized.
	 */
	private Stack navigationStack;

	public String space = " ";

    /**
     * Declared as LruCache but assigned a BitmapCache in onCreate, sized to one sixth of the heap
     * limit in kilobytes; only getBitmap and cacheBitmap use it.
     */
    private LruCache bitmapCache;

    /**
     * A second BitmapCache, built in onCreate with -1 and reached only through getGuideCache;
     * getBitmap and cacheBitmap never touch it.
     */
    private de.teldatix.android.eyeguidecf.guide2015.cache.BitmapCache guideCache;
    
    // helper to load plist data from a file
	private PlistMap loadPlist (String fileName, boolean fromDataDir) throws IOException, ParserConfigurationException, SAXException {
    	// A missing file yields an empty PlistMap, not null or an exception, so isConfigLoaded
    	// still reports true; read and parse errors propagate to loadConfiguration.
    	File configFile = StorageManager.INSTANCE.fileInDir(fileName, false, fromDataDir);
		PlistMap config = new PlistMap();
		if (configFile.exists()) {
			config.loadPlist(StorageManager.INSTANCE.readText(configFile), true);
		}
		
		return config;
    }

    private Map extraCache;

	private ActivityRef currentActivity;
	private ShutdownReceiver shutdownReceiver;

	/**
	 * Static synchronized, so it locks the class, not the instance that the synchronized instance
	 * methods lock.
	 */
	public static synchronized EyeGuideCFApp getInstance() {
		return EyeGuideCFApp.instance;
	}

	// url-specific

    /**
	 * loads update-urls from preferences if set,
	 * otherwise from the url config
	 */
	private void loadUpdateUrls() {
		// reset
		updateCheckUrl = null;
		updateDownloadUrl = null;

		// check from prefs first
		if (preferences != null) {
			// Preference values come from handleUpdateUri and are removed as soon as they are
			// read, so an override applies to one load only; a later call falls back to
			// urlconfig.plist.
			if (preferences.contains("kcheck_url")) {
				updateCheckUrl = preferences.getString("kcheck_url", null);
				preferences.edit().remove("kcheck_url").commit();
			}

			if (preferences.contains("kdownload_url")) {
				updateDownloadUrl = preferences.getString("kdownload_url", null);
				preferences.edit().remove("kdownload_url").commit();
			}
		}

		// finally check from the url config, if any value is missing
		if (updateCheckUrl == null) updateCheckUrl = (String)urlConfigPlist.get("kcheck_url");
		// urlConfigPlist must already be loaded, which loadConfiguration ensures by calling this
		// after the plists are read.
		if (updateDownloadUrl == null) updateDownloadUrl = (String)urlConfigPlist.get("kdownload_url");
	}

	/**
	 * Overrides both AppConfig web-tours URLs with kwebtours_url only when it is non-empty,
	 * otherwise keeping their previous values; serverUrl is assigned unconditionally, so a missing
	 * kfavorites_sync_url sets it to null.
	 */
	private void loadWebtoursUrl() {
		String url = (String)getUrlConfig().get("kwebtours_url");
		if (!TextUtils.isEmpty(url)) {
			AppConfig.webToursUrl = url;
			AppConfig.webToursUrlAlt = url;
		}
		AppConfig.serverUrl = (String)getUrlConfig().get("kfavorites_sync_url");
	}

	/**
	 * Scans the controllerInfos array from uicustom.plist and copies banner data into AppConfig
	 * only for entries whose controllerType is HTML_FAVORITES; if several match, the last one
	 * wins. Elements that are not maps are skipped.
	 */
	private void loadControllerInfos(){
		Object controllerInfos = getUiCustom().get("controllerInfos");

		if(null != controllerInfos && controllerInfos instanceof Object[]){
			for (Object controllerInfoObject : (Object[])controllerInfos){
				if(controllerInfoObject instanceof Map){
					Map controllerInfo = (Map)controllerInfoObject;

					String controllerType = (String)controllerInfo.get("controllerType");
					Object[] bannerList = (Object[])controllerInfo.get("bannerList");
					Object[] bannerDestinations = (Object[])controllerInfo.get("bannerDestinations");
					String bgImage = (String)controllerInfo.get("bgImage");

					String banner = "";
					String bannerDest = "";

					// Only the first banner and the first destination are used, and both stay
					// empty strings unless both lists are present and non-empty; for example, one
					// banner with no destinations still leaves banner as "".
					if(null != bannerList && null != bannerDestinations && bannerList.length > 0 && bannerDestinations.length > 0) {
                        banner = (String) bannerList[0];
                        bannerDest = (String) bannerDestinations[0];
                    }

					if(controllerType.equals("HTML_FAVORITES")){
						AppConfig.controllerBanner = banner;
						AppConfig.controllerBannerDest = bannerDest;
						// bgImage is copied as read, so an entry without it sets the AppConfig
						// value to null.
						AppConfig.controllerBgImage = bgImage;
					}
				}
			}
		}
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public Bitmap getBitmap(String key) {
		// Returns null on a miss; bitmapCache is created in onCreate, so this must not be called
		// before then.
		return (Bitmap) this.bitmapCache.get(key);
	}

	public DisplayMetrics getDisplayMetrics() {
		return this.displayMetrics;
	}

	/**
	 * The installed version of a pack, as a string.
	 */
	public synchronized String getInstalledVersion(UpdateTarget target) {
		// The updater reports a long, which is returned in decimal form; for example 42 becomes
		// "42".
		return Long.toString(this.contentUpdater.getInstalledVersion(target));
	}

	public synchronized String getPreferenceOrDefault(String key, String value) {
		return this.preferences.getString(key, value);
	}

	/**
	 * Treats the raw resource as a zip stream and extracts it through StorageManager to the given
	 * file.
	 */
	public synchronized void copyRawResource(int resID, File file) throws IOException {
		InputStream input = this.getResources().openRawResource(resID);

		StorageManager.INSTANCE.unzip(input, file);
	}

	/**
	 * Query parameters replace the in-memory update URLs only when present, then both current
	 * values are committed under the keys that the next loadUpdateUrls reads and removes. For
	 * example, a URI with only updateCheckURL keeps the old download URL and persists it alongside
	 * the new check URL.
	 */
	public void handleUpdateUri(Uri uri) {
		// handle url configuration
		final String check = uri.getQueryParameter("updateCheckURL");
		if (check != null) updateCheckUrl = check;
		final String download = uri.getQueryParameter("updateDownloadURL");
		if (download != null) updateDownloadUrl = download;

		// store persistently
		preferences
			.edit()
			.putString("kcheck_url", updateCheckUrl)
			.putString("kdownload_url", updateDownloadUrl)
			.commit();
	}

	public void executeTask(AsyncTask task, Object param) {
		task.execute(param);
	}

	public void setDisplayMetrics(DisplayMetrics metrics) {
		this.displayMetrics = metrics;
	}

	public void setShutdownReceiver(ShutdownReceiver receiver) {
		this.shutdownReceiver = receiver;
	}

	public void setCurrentActivity(ActivityRef activity) {
		this.currentActivity = activity;
	}

	/**
	 * The first bitmap stored under a key is kept and later calls with the same key are ignored;
	 * the lookup also counts as a use for the LRU order.
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
        // if not already cached
		if (this.getBitmap(key) == null) {
			this.bitmapCache.put(key, bitmap);
		}
	}

	/**
	 * Returns null when the key is absent; a non-string value stored under the key makes getString
	 * throw.
	 */
	public synchronized String getPreference(String key) {
		return this.preferences.getString(key, null);
	}

	/**
	 * commit writes synchronously on the calling thread before returning.
	 */
	public synchronized void setPreference(String key, String value) {
		this.preferences.edit().putString(key, value).commit();
	}

	/**
	 * Because loadPlist returns empty maps for missing files, this turns false only while some
	 * plist has never been read without an exception.
	 */
	public boolean isConfigLoaded() {
		return this.configPlist != null && this.urlConfigPlist != null
				&& this.uiCustomPlist != null;
	}

	/**
	 * Order matters: the plists must be read before loadUpdateUrls and the app-name lookup use
	 * urlConfigPlist, and AppInitializer runs after the update URLs and app names are set. Any
	 * exception is logged and swallowed, which skips every later step of this call; for example, a
	 * parse error in uicustom.plist skips the URL, initializer and banner steps.
	 */
	public void loadConfiguration() {
		try {
		    // load configs
			this.configPlist = this.loadPlist("config.plist", false);
			this.urlConfigPlist = this.loadPlist("urlconfig.plist", false);
			this.uiCustomPlist = this.loadPlist("uicustom.plist", true);
			this.spareConfigPlist = null;
            
			this.updateUser = "FIRST_TAG_PLACEHOLDER";
			this.updatePassword = "SECOND_TAG_PLACEHOLDER";
				

			// init EyeGuideCFApp-dependent configs
			this.loadUpdateUrls();
			this.appNameBase = (String)urlConfigPlist.get("kapp_name_base");
            // appNameFull is appNameBase with "a" in front; for example "guide" gives "aguide".
            this.appNameFull = "a" + appNameBase;
			AppInitializer.initialize(this);
			this.loadWebtoursUrl();
			this.loadControllerInfos();
		}
		catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	public synchronized PlistMap getUrlConfig() {
		return this.urlConfigPlist;
	}

	public synchronized PlistMap getConfig() {
		return this.configPlist;
	}

	public synchronized PlistMap getUiCustom() {
		return this.uiCustomPlist;
	}
	
	public synchronized SharedPreferences getPreferences() {
		return this.preferences;
	}
	
	public synchronized ContentUpdater getContentUpdater() {
		return this.contentUpdater;
	}

	/**
	 * Does nothing unless isBleEnabled is true; otherwise it records the temporary stop in the
	 * bleServiceTempDisabled preference before broadcasting the manual-stop action.
	 */
	public synchronized void pauseBleService() {
	    if (this.isBleEnabled()) {
		    this.setPreference("bleServiceTempDisabled", "1");
	    	this.sendBroadcast(new Intent("de.teldatix.altbeacon.beacon.service.BeaconService.ACTION_BEACON_SERVICE_MANUAL_STOP"));
	    }
	}

	/**
	 * Sets the flag back to "0" and restarts through startBeaconService, which checks isBleEnabled
	 * again.
	 */
	public synchronized void resumeBleService() {
	    if (this.isBleEnabled()) {
	    	this.setPreference("bleServiceTempDisabled", "0");
	    	this.startBeaconService();
	    }
	}

	public ActivityRef getCurrentActivity() {
		return this.currentActivity;
	}

	public ShutdownReceiver getShutdownReceiver() {
		return this.shutdownReceiver;
	}

	public Stack getNavigationStack() {
		return this.navigationStack;
	}

	/**
	 * getAdapter returns null on hardware without Bluetooth, which is reported as disabled.
	 */
	public synchronized boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = ((BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		return adapter != null && adapter.isEnabled();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Setup runs only while no instance is registered, so it happens once per process.
		if (EyeGuideCFApp.instance == null) {

            uriSchema = getString(R.string.uri_schema);
            uriHostCompanies =  getString(R.string.uri_host_companies);
            uriHostThemesCompanies =  getString(R.string.uri_host_themes_companies);
            uriHostThemesTalks =  getString(R.string.uri_host_themes_talks);
            uriHostThemesProducts =  getString(R.string.uri_host_themes_products);
            uriHostTalks =  getString(R.string.uri_host_talks);
            uriHostHall =  getString(R.string.uri_host_hall);
            uriHostProducts =  getString(R.string.uri_host_products);
            uriHostPerson =  getString(R.string.uri_host_person);
            uriHostAbstracts =  getString(R.string.uri_host_abstracts);
            uriHostDbSearch =  getString(R.string.uri_host_dbsearch);
            uriHostNotes =  getString(R.string.uri_host_notes);
            uriHostWebview =  getString(R.string.uri_host_webview);
            uriHostFavorites =  getString(R.string.uri_host_favorites);
            uriHostFavoritesSync =   getString(R.string.uri_host_favorites_sync);
			uriHostFavoritesHome =  getString(R.string.uri_host_favorites_home);
			uriHostArView =  getString(R.string.uri_host_arview);
            uriHostRssReader =  getString(R.string.uri_host_rss_reader);
            uriHostCatStart =  getString(R.string.uri_host_cat_start);
            uriHostHandshake =  getString(R.string.uri_host_handshake);
            uriHostDbScan =  getString(R.string.uri_host_dbscan);
            uriHostImage =  getString(R.string.uri_host_image);
            uriHostSettings =  getString(R.string.uri_host_settings);
            uriHostOverview =  getString(R.string.uri_host_overview);
            uriHostCalendar =  getString(R.string.uri_host_calendar);
            uriHostBrand =  getString(R.string.uri_host_brand);
            uriHostInfo =  getString(R.string.uri_host_info);
			uriHostSwitchTab =  getString(R.string.uri_host_switchtab);


            uriParamChannelId =  getString(R.string.uri_param_channel_id);
            uriParamProductId =  getString(R.string.uri_param_productid);
            uriParamThemeId =  getString(R.string.uri_param_themeid);
            uriParamThemeName =  getString(R.string.uri_param_themename);
            uriParamMapId =  getString(R.string.uri_param_map_id);
            uriParamMapElement =  getString(R.string.uri_param_map_element);
            uriParamInHall =  getString(R.string.uri_param_inhall);
            uriParamHallName =  getString(R.string.uri_param_hallname);
            uriParamStand =  getString(R.string.uri_param_stand);
            uriParamTitle =  getString(R.string.uri_param_title);
            uriParamPersistentId =  getString(R.string.uri_param_persistent_id);
            uriParamHtmlPage =  getString(R.string.uri_param_html_page);
            uriParamLocationStand =  getString(R.string.uri_param_location_stand);
            uriParamTour =  getString(R.string.uri_param_tour);
            uriParamPath =  getString(R.string.uri_param_path);
            uriParamWordHighlight =  getString(R.string.uri_param_word_highlight);
            uriParamId =  getString(R.string.uri_param_id);
            uriParamEntityType =  getString(R.string.uri_param_entity_type);
            uriParamDbSearch =  getString(R.string.uri_param_db_search);
            uriParamStandId =  getString(R.string.uri_param_stand_id);
            uriParamDate =  getString(R.string.uri_param_date);
            uriParamToiletType =  getString(R.string.uri_param_toilet_type);
            uriParamShowWcFinder =  getString(R.string.uri_param_show_wcfinder);
            uriParamSearchType =  getString(R.string.uri_param_search_type);
            uriParamAtStand =  getString(R.string.uri_param_atstand);
            uriParamParentId =  getString(R.string.uri_param_parent_id);
            uriParamCompanyId =  getString(R.string.uri_param_company_id);
            uriParamBookmarkDisabled =  getString(R.string.uri_param_bookmark_disabled);
            uriParamBannerId =  getString(R.string.uri_param_banner_id);
            uriParamBannerDest =  getString(R.string.uri_param_banner_dest);
            uriParamBannerDefault =  getString(R.string.uri_param_banner_default);
            uriParamWebviewContent =  getString(R.string.uri_param_webview_content);
            uriParamBgImage =  getString(R.string.uri_param_bgimage);
            uriParamRssFeed =  getString(R.string.uri_param_rss_feed);
            uriParamRssFeedIndex =  getString(R.string.uri_param_rss_feed_index);
            uriParamSplashId =  getString(R.string.uri_param_splash_id);
            uriParamNoSplash = getString(R.string.uri_param_no_splash);
            uriParamNoTracking =  getString(R.string.uri_param_no_tracking);
            uriParamIsIndex =  getString(R.string.uri_param_is_index);

            listStateKey =  "listState";
            uriParamControllerType =  getString(R.string.uri_param_controller_type);
            appPackageName = this.getApplicationContext()
					.getString(R.string.app_package_name);

			appShortName = this.getApplicationContext()
					.getString(R.string.app_short_name);

            EyeGuideCFApp.instance = this;
            this.initialized = false;

            // Mode 0 is Context.MODE_PRIVATE; the file name is the package-name resource plus
            // "_prefs".
            this.preferences = this.getSharedPreferences(
                    this.getString(R.string.app_package_name) + "_prefs", 0);

            this.contentUpdater = new ContentUpdater();

            extraCache = new HashMap();

            this.navigationStack = new Stack();

            // maxMemory is the heap limit in kilobytes and the cache gets one sixth of it; for
            // example, a 196608 KB limit gives a 32768 KB cache.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 6;
            Logger.logInfo("maxMemory " + maxMemory + " KB");
            Logger.logInfo("cacheSize " + cacheSize + " KB");
            this.bitmapCache = new de.teldatix.android.eyeguidecf.guide2015.cache.BitmapCache(cacheSize);

            this.guideCache = new de.teldatix.android.eyeguidecf.guide2015.cache.BitmapCache(-1);
		}
	}
	
	public synchronized boolean isBleEnabled() {
		return false;
	}
	
	/**
	 * Only an active Wi-Fi or mobile network counts. With no active network, or one of another
	 * type such as Ethernet, the method returns false, and each outcome is logged.
	 */
	public synchronized boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		boolean hasNetworkConnection = false;
		
		if (activeNetworkInfo != null) {
		    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
		    		|| activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		        Logger.logInfo("network available");
		    	hasNetworkConnection = true;
		    }
		    else {
		        Logger.logInfo("network NOT available");
		    }
		}
		else {
	        Logger.logInfo("network NOT available");			
		}
		
		return hasNetworkConnection;
	}

	/**
	 * Sends the manual-start broadcast only when isBleEnabled is true; stopBeaconService mirrors
	 * it without touching the temp-disabled preference.
	 */
	public synchronized void startBeaconService() {
		if (this.isBleEnabled()) {
			this.sendBroadcast(new Intent("de.teldatix.altbeacon.beacon.service.BeaconService.ACTION_BEACON_SERVICE_MANUAL_START"));
		}
	}

	public synchronized void stopBeaconService() {
		if (this.isBleEnabled()) {
			this.sendBroadcast(new Intent("de.teldatix.altbeacon.beacon.service.BeaconService.ACTION_BEACON_SERVICE_MANUAL_STOP"));
		}
	}

    public  de.teldatix.android.eyeguidecf.guide2015.cache.BitmapCache getGuideCache() {
        return guideCache;
    }
}
