/*
 * Global mutable holders for URLs and image names read from the configuration. Every field is null
 * until some code assigns it, and all code shares the same values.
 */
package de.teldatix.android.eyeguidecf;

/**
 * Values taken from the configuration when it is loaded.
 */
public final class AppConfig {

	/** From urlconfig.plist kwebtours_url. */
	public static String webToursUrl;
	public static String webToursUrlAlt;

	/** Banner, banner link and background image of the favorites controller in uicustom.plist. */
	public static String controllerBanner;
	public static String controllerBannerDest;
	public static String controllerBgImage;

	/** The favorites sync server, from urlconfig.plist kfavorites_sync_url. */
	public static String serverUrl;

	private AppConfig() {
	}
}
