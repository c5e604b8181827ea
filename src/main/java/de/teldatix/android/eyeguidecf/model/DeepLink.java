/*
 * Describes a banner to show and where a tap on it leads, taken either from given strings or from
 * a URI's query. parse reads the banner id, destination and default parameters by the names the
 * app object holds. It returns null when the URI has no banner id. The public constructor turns a
 * text flag into the persistent boolean through AppUris.isTrueValue.
 */
package de.teldatix.android.eyeguidecf.model;

import android.net.Uri;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.util.AppUris;

/**
 * A banner that a screen shows in the banner strip, and where a tap on it leads. A persistent
 * banner stays when the screen is left.
 */
public class DeepLink {

	private final String bannerId;
	private final String link;
	private final boolean persistent;

	/**
	 * @param persistent "true" or "1" keeps the banner when the screen is left
	 */
	public DeepLink(String bannerId, String link, String persistent) {
		this(bannerId, link, AppUris.isTrueValue(persistent));
	}

	private DeepLink(String bannerId, String link, boolean persistent) {
		this.bannerId = bannerId;
		this.link = link;
		this.persistent = persistent;
	}

	/**
	 * The banner named by a URI's banner id and banner destination parameters; null when the URI
	 * has no banner id. The banner default parameter also makes it persistent.
	 */
	public static DeepLink parse(Uri uri, boolean persistent) {
		// getQueryParameter throws on opaque URIs, so they are rejected before any parameter is
		// read.
		if (uri == null || uri.isOpaque()) {
			return null;
		}
		EyeGuideCFApp app = EyeGuideCFApp.getInstance();
		String bannerId = uri.getQueryParameter(app.uriParamBannerId);
		if (TextUtils.isEmpty(bannerId)) {
			return null;
		}
		// An absent destination parameter gives a null link.
		return new DeepLink(bannerId, uri.getQueryParameter(app.uriParamBannerDest),
				persistent || AppUris.isTrueValue(uri.getQueryParameter(app.uriParamBannerDefault)));
	}

	public String getBannerId() {
		return bannerId;
	}

	public String getLink() {
		return link;
	}

	public boolean isPersistent() {
		return persistent;
	}
}
