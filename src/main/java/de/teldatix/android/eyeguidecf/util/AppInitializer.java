/*
 * Turns app events (viewed exhibitors, talks and products, search terms and results, pages, map
 * views, banners, splashes, beacon actions and scans) into log lines of category, action and label
 * through one private gate. The single instance must be created by initialize before getInstance
 * is used, and it reads the account id once, at that time. openProduct also starts the product's
 * screen in this app.
 */
package de.teldatix.android.eyeguidecf.util;

import android.content.Context;
import android.content.Intent;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Person;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.model.Talk;

/**
 * Records what the user views, searches and taps, for the fair's statistics, and opens a scanned
 * product. The analytics service is not rebuilt here: the events go to the log, and only while
 * the user has left tracking on (preference googleAnalyticsEnabled) and urlconfig.plist names an
 * account (kgoogleanalytics_id).
 */
public final class AppInitializer {

	/**
	 * Stays null until initialize runs, so getInstance returns null before then.
	 */
	private static AppInitializer instance;

	private final EyeGuideCFApp app;

	/**
	 * An empty string when urlconfig has no string entry for the key, which keeps every event
	 * silent.
	 */
	private final String account;

	private AppInitializer(EyeGuideCFApp app) {
		this.app = app;
		// A missing urlconfig map or a non-string value both fall through to the empty account.
		Object id = app.getUrlConfig() != null ? app.getUrlConfig().get("kgoogleanalytics_id") : null;
		this.account = id instanceof String ? (String) id : "";
	}

	/**
	 * Calling it again replaces the instance, so an account changed in urlconfig takes effect only
	 * then.
	 */
	public static synchronized void initialize(EyeGuideCFApp app) {
		instance = new AppInitializer(app);
	}

	public static synchronized AppInitializer getInstance() {
		return instance;
	}

	private void event(String category, String action, String label) {
		// The preference defaults to true, so events are logged until the user turns tracking off.
		if (account.length() > 0 && app.getPreferences().getBoolean("googleAnalyticsEnabled", true)) {
			Logger.logInfo("track " + account + " " + category + " " + action + " " + label);
		}
	}

	public void trackItem(Company company) {
		event("exhibitor", "view", company.getPersistentId());
	}

	public void trackTalk(Talk talk) {
		event("talk", "view", talk.getPersistentId());
	}

	public void registerItem(Product product) {
		event("product", "view", product.getPersistentId());
	}

	public void track(Company company, String term) {
		// For search hits the typed term becomes the action and the entity's id the label.
		event("search", term, company.getPersistentId());
	}

	public void track(Talk talk, String term) {
		event("search", term, talk.getPersistentId());
	}

	public void track(Person person, String term) {
		event("search", term, person.getId());
	}

	/**
	 * The title is not part of the event; only the URL is logged.
	 */
	public void track(String url, String title, String term) {
		event("search", term, url);
	}

	public void logSearch(String query) {
		event("search", "query", query);
	}

	public void logSearchResult(String word, String query) {
		event("search", query, word);
	}

	/**
	 * The context and title are unused; only the URI becomes the label.
	 */
	public void addToHistory(Context context, String uri, String title) {
		event("page", "view", uri);
	}

	public void addWebPageToHistory(Context context, String url, String title) {
		event("web", "view", url);
	}

	public void loadKartenAssets(String map) {
		event("map", "view", map);
	}

	public void showLocation(String hall, String stand) {
		event("map", "location", hall + " " + stand);
	}

	public void onBannerShown(String bannerId) {
		event("banner", "show", bannerId);
	}

	public void start(String bannerId) {
		event("banner", "click", bannerId);
	}

	public void init(String splashId) {
		event("splash", "show", splashId);
	}

	public void onBeaconAction(String actionId, String uri) {
		event("beacon", actionId, uri);
	}

	/** Opens the product's detail screen in the main screen. */
	public void openProduct(Product product) {
		event("scan", "product", product.getPersistentId());
		// The intent is limited to this app's package, so the URI built from the persistent id is
		// handled by the app's own screens.
		Intent intent = new Intent(Intent.ACTION_VIEW, AppUris.videoUri(product.getPersistentId()));
		intent.setPackage(app.getPackageName());
		// Required because the application context, not an activity, starts the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}
}
