/*
 * Builds the app's navigation URIs from a configured scheme, host names and query keys read from
 * the EyeGuideCFApp singleton. It also builds file URIs for local HTML pages that StorageManager
 * locates. Most factories fill parallel name and value arrays and pass them to buildUri, which
 * pairs them by index, drops empty entries and percent-encodes only the values. buildSchemeUri
 * covers URIs with no query. Going the other way, queryNames and removeTrackingParams parse
 * existing URIs, and isLocalUrl and localPath test URLs against the web directory prefix.
 */
package de.teldatix.android.eyeguidecf.util;

import android.net.Uri;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.model.QuickLink;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AppUris {

	/**
	 * Has no query string; the result is only the configured scheme, "://" and the image host.
	 */
	public static Uri baseUri() {
		return buildSchemeUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostImage);
	}

	/**
	 * Ensure that URIs don't show the splashscreen.
	 */
	public static Uri ensureFlagParameter(Uri uri) {
		// A null URI passes straight through as null. A URI that already carries the no-splash key
		// keeps its existing value, even if that value is not "true", so the key is never added
		// twice.
		if (uri == null) {
			return uri;
		}

		if (uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamNoSplash) != null) {
			return uri;
		}

		// buildUpon copies the existing path, query and fragment, so only this one pair is
		// appended, at the end of the query.
		return uri.buildUpon().appendQueryParameter(EyeGuideCFApp.getInstance().uriParamNoSplash, "true").build();
	}

	/**
	 * Uses the same five-key layout as highlightsUri, indexUri and quicklinksUri; only the HTML
	 * file differs. The link's icon, description and subtitle fill the banner id, banner
	 * destination and background image keys by position, and buildUri drops any of them that is
	 * null or empty.
	 */
	public static Uri ihomeUri(QuickLink link) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamIsIndex, 
				EyeGuideCFApp.getInstance().uriParamBannerId, 
				EyeGuideCFApp.getInstance().uriParamBannerDest, 
				EyeGuideCFApp.getInstance().uriParamBgImage,
				EyeGuideCFApp.getInstance().uriParamBookmarkDisabled};
		String[] paramValues = new String[] { "true", link.getIcon(), link.getDescription(), link.getSubtitle(), "1" };
		return buildUri("file", StorageManager.INSTANCE.findPath("ihome.html"), params, paramValues);
	}

	/**
	 * Uses the brand host with the plain id key, the same pair that searchUri starts with.
	 */
	public static Uri productUri(String productId) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostBrand, EyeGuideCFApp.getInstance().uriParamId, productId);
	}

	public static Uri searchUri(String query, String title) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamId, EyeGuideCFApp.getInstance().uriParamWordHighlight};
		String[] paramValues = new String[] {query, title};
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostBrand, params,  paramValues);
	}

	/**
	 * Values pair with keys by position: date goes under the path key, talkId under the title key
	 * and spokenWord under the word-highlight key.
	 */
	public static Uri detailUri(String date, String talkId, String spokenWord) {
		String[] detailParams = new String[] { EyeGuideCFApp.getInstance().uriParamPath, EyeGuideCFApp.getInstance().uriParamTitle, 
											   EyeGuideCFApp.getInstance().uriParamWordHighlight};
		String[] detailParamValues = new String[] { date, talkId, spokenWord };
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostAbstracts, detailParams, detailParamValues);
	}

	/**
	 * Four keys pair with four values, so searchQuery lands under the stand-location key. A null
	 * argument only omits its own pair.
	 */
	public static Uri filteredProductsUri(String hallId, String standId, String productId, String searchQuery) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamId, 
				                         EyeGuideCFApp.getInstance().uriParamStandId,
				                         EyeGuideCFApp.getInstance().uriParamTitle, 
										 EyeGuideCFApp.getInstance().uriParamLocationStand };
		String[] paramValues = new String[] { hallId, standId, productId, searchQuery };
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostHall, params, paramValues);
	}

	public static Uri helpUri() {
		return buildSchemeUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostDbScan);
	}

	public static Uri highlightsUri(QuickLink link) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamIsIndex, 
				EyeGuideCFApp.getInstance().uriParamBannerId, 
				EyeGuideCFApp.getInstance().uriParamBannerDest, 
				EyeGuideCFApp.getInstance().uriParamBgImage,
				EyeGuideCFApp.getInstance().uriParamBookmarkDisabled};
		String[] paramValues = new String[] { "true", link.getIcon(), link.getDescription(), link.getSubtitle(), "1" };
		return buildUri("file", StorageManager.INSTANCE.findPath("highlights.html"), params, paramValues);
	}

	public static Uri offersUri(String urlExtension) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostInfo, EyeGuideCFApp.getInstance().uriParamId, urlExtension);
	}

	public static Uri offerUri(String id, String highlight) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamId, EyeGuideCFApp.getInstance().uriParamWordHighlight };
		String[] paramValues = new String[] { id, highlight };
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostInfo, params, paramValues);
	}

	/**
	 * Pairing is by position, so person is sent under the theme-id key.
	 */
	public static Uri regionUri(String id, String title, String person) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostHall, 
				new String[] { EyeGuideCFApp.getInstance().uriParamId, EyeGuideCFApp.getInstance().uriParamTitle, EyeGuideCFApp.getInstance().uriParamThemeId }, 
				new String[] { id, title, person });
	}

	/**
	 * "encoding" is a literal key, not a configured one. By array position, highlight is sent
	 * under the title key and backgroundColorId under the word-highlight key.
	 */
	public static Uri localizedUri(String page, String encoding, String highlight, String backgroundColorId) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamWebviewContent, "encoding", EyeGuideCFApp.getInstance().uriParamTitle, EyeGuideCFApp.getInstance().uriParamWordHighlight};
		String[] paramValues = new String[] { page, encoding, highlight, backgroundColorId };
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostWebview, params, paramValues);
	}

	/**
	 * Returns the distinct, decoded parameter names of a hierarchical URI, in first-seen order.
	 * Each segment between '&' separators gives the text before its first '=', or the whole
	 * segment when it has no '='. For example, "a=1&b&a=2" gives [a, b], because the LinkedHashSet
	 * ignores the second a.
	 */
	private static Set queryNames(Uri uri) {
		// Opaque URIs such as mailto:x have no query component to split, so they are rejected with
		// an exception instead of giving an empty set.
		if (uri.isOpaque()) {
			throw new UnsupportedOperationException("This isn't a hierarchical URI.");
		}

		final String query = uri.getEncodedQuery();

		// A URI with no query at all gives an immutable empty set.
		if (query == null) {
			return Collections.emptySet();
		}

		Set names = new LinkedHashSet<String>();

		int start = 0;
		do {
			int amp = query.indexOf('&', start);
			if (amp == -1) {
				amp = query.length();
			}

			// An '=' found past the next '&' belongs to a later pair, so the name is cut at the
			// '&'. In "b&a=2", starting at b, equals is clamped to the separator and the name is
			// "b".
			int equals = query.indexOf('=', start);
			if (equals > amp || equals == -1) {
				equals = amp;
			}

			String name = query.substring(start, equals);
			names.add(Uri.decode(name));

			// Moves past the separator. The loop stops once start reaches the end, so a trailing
			// '&' adds no further name: "a=1&" gives only a.
			start = amp + 1;
		} while (start < query.length());
		// Callers get a read-only view; removeTrackingParams only iterates over it.
		return Collections.unmodifiableSet(names);
	}

	public static Uri tagUri() {
		return buildSchemeUri(EyeGuideCFApp.getInstance().uriSchema, "tag");
	}

	public static Uri indexUri(QuickLink link) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamIsIndex, 
				EyeGuideCFApp.getInstance().uriParamBannerId, 
				EyeGuideCFApp.getInstance().uriParamBannerDest, 
				EyeGuideCFApp.getInstance().uriParamBgImage,
				EyeGuideCFApp.getInstance().uriParamBookmarkDisabled
				};
		String[] paramValues = new String[] { "true", link.getIcon(), link.getDescription(), link.getSubtitle(), "1" };
		return buildUri("file", StorageManager.INSTANCE.findPath("index.html"), params, paramValues);
	}

	public static Uri categoryUri(String categoryId) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostCompanies, EyeGuideCFApp.getInstance().uriParamPersistentId, categoryId);
	}

	/**
	 * The second key comes from mainIdKey, not from a uriParam field, and the caller's name goes
	 * under the plain id key.
	 */
	public static Uri mainIdUri(String name, String categoryId) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostCompanies, 
				new String[] { EyeGuideCFApp.getInstance().uriParamId, EyeGuideCFApp.getInstance().mainIdKey},
				new String[] { name, categoryId });
	}

	/**
	 * The arguments named uriParamMapElement and uriParamToiletType are values; the matching keys
	 * are read from the app fields with the same names.
	 */
	public static Uri roomUri(String floorId, String uriParamMapElement, String uriParamToiletType) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostHall, 
				new String[] { EyeGuideCFApp.getInstance().uriParamId, EyeGuideCFApp.getInstance().uriParamMapElement, EyeGuideCFApp.getInstance().uriParamToiletType}, 
				new String[] { floorId, uriParamMapElement, uriParamToiletType});
	}

	/**
	 * Wraps the single pair in one-element arrays. A null or empty value leaves no pair after the
	 * '?'.
	 */
	public static Uri singleParamUri(String scheme, String authority, String paramName, String paramValue) {
		return buildUri(scheme, authority, new String[] {paramName}, new String[] {paramValue});
	}

	public static Uri wishlistUri() {
		return buildSchemeUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostSettings);
	}

	public static Uri quicklinksUri(QuickLink link) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamIsIndex, 
				EyeGuideCFApp.getInstance().uriParamBannerId, 
				EyeGuideCFApp.getInstance().uriParamBannerDest, 
				EyeGuideCFApp.getInstance().uriParamBgImage,
				EyeGuideCFApp.getInstance().uriParamBookmarkDisabled};
		String[] paramValues = new String[] { "true", link.getIcon(), link.getDescription(), link.getSubtitle(), "1" };
		return buildUri("file", StorageManager.INSTANCE.findPath("quicklinks.html"), params, paramValues);
	}

	public static Uri galleryUri(String productPersistentId) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostTalks, EyeGuideCFApp.getInstance().uriParamPersistentId, productPersistentId);
	}

	public static Uri categoryIdUri(String productId, String description) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamPersistentId, EyeGuideCFApp.getInstance().uriParamWordHighlight};
		String[] paramValues = new String[] { productId, description };
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostCompanies, params, paramValues);
	}

	public static Uri mapUri(String floorPersistentId) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostThemesCompanies, EyeGuideCFApp.getInstance().uriParamPersistentId, floorPersistentId);
	}

	public static Uri sectionUri(String productId, String description) {
		String[] params = new String[] { EyeGuideCFApp.getInstance().uriParamPersistentId, EyeGuideCFApp.getInstance().uriParamWordHighlight};
		String[] paramValues = new String[] { productId, description };
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostTalks, params, paramValues);
	}

	/**
	 * Rebuilt on every call from the web directory's absolute path. The trailing slash makes
	 * localPath return a path with no leading '/'. isLocalUrl and localPath both depend on this
	 * exact prefix.
	 */
	private static String fileBaseUrl() {
		return "file://" + StorageManager.INSTANCE.webDirectory(true).getAbsolutePath() + "/";
	}

	public static Uri pdfUri(String path) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostDbSearch, EyeGuideCFApp.getInstance().uriParamDbSearch, path);
	}

	/**
	 * filename is sent under the at-stand key and description under the title key.
	 */
	public static Uri downloadUri(String filename, String description) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostTalks, 
				new String[] {EyeGuideCFApp.getInstance().uriParamAtStand, EyeGuideCFApp.getInstance().uriParamTitle}, 
				new String[] {filename, description});
	}

	/**
	 * Builds its one-pair arrays inline instead of calling singleParamUri; the result has the same
	 * form.
	 */
	public static Uri videoUri(String productId) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostProducts, 
				new String[] {EyeGuideCFApp.getInstance().uriParamPersistentId}, 
				new String[] {productId});
	}

	public static Uri trailerUri(String productPersistentId, String description) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostThemesTalks, 
				new String[] {EyeGuideCFApp.getInstance().uriParamPersistentId, EyeGuideCFApp.getInstance().uriParamTitle}, 
				new String[] {productPersistentId, description});
	}

	public static Uri eventUri(String presenterId) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostPerson, EyeGuideCFApp.getInstance().uriParamPersistentId, presenterId);
	}

	/**
	 * The show-finder key is always set to "1"; greeter and themeId fill the id and title keys.
	 */
	public static Uri promoUri(String greeter, String themeId) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostHall,
				new String[]{EyeGuideCFApp.getInstance().uriParamId, EyeGuideCFApp.getInstance().uriParamTitle, EyeGuideCFApp.getInstance().uriParamShowWcFinder}, 
				new String[]{greeter, themeId, "1"});
	}

	public static Uri newsDetailUri(String file) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostWebview, 
				EyeGuideCFApp.getInstance().uriParamHtmlPage, file);
	}

	/**
	 * The caller supplies the host, so the same persistent-id pair can target any host.
	 */
	public static Uri newsUri(String newsId, String host) {
		return singleParamUri(EyeGuideCFApp.getInstance().uriSchema, host, EyeGuideCFApp.getInstance().uriParamPersistentId, newsId);
	}

	/**
	 * Adds the zoom key, set to "1", next to the HTML page name.
	 */
	public static Uri pageUri(String file) {
		String[] keys = {EyeGuideCFApp.getInstance().uriParamHtmlPage, EyeGuideCFApp.getInstance().zoomEnabledKey};
		String[] values = {file, "1"};
		
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostWebview, keys, values);
	}

	/**
	 * kind fills the title key and comes first in the query string; productId follows under the
	 * persistent-id key.
	 */
	public static Uri kindUri(String productId, String kind) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostThemesCompanies, 
				new String[] {EyeGuideCFApp.getInstance().uriParamTitle, EyeGuideCFApp.getInstance().uriParamPersistentId}, 
				new String[] {kind, productId});
	}

	/**
	 * The path is joined to the webview host with '/' without encoding, so it becomes part of the
	 * URI path and not a query parameter.
	 */
	public static Uri pathUri(String path) {
		return buildSchemeUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostWebview + "/" + path);
	}

	/**
	 * pathPrefix goes under the same db-search key that pdfUri uses, and directory goes under the
	 * title key.
	 */
	public static Uri forumUri(String pathPrefix, String directory) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostDbSearch, 
				new String[] {EyeGuideCFApp.getInstance().uriParamDbSearch, EyeGuideCFApp.getInstance().uriParamTitle}, 
				new String[] {pathPrefix, directory});
	}

	/**
	 * Accepts "true" in any letter case, or exactly "1". Null, empty, "yes" and " 1" all give
	 * false.
	 */
	public static boolean isTrueValue(String value) {
		return !TextUtils.isEmpty(value) && (value.equalsIgnoreCase("true") || value.equals("1"));
	}

	public static Uri buildUri(String scheme, String authority, String[] params, String[] paramValues) {
		// Arrays of different lengths cannot be paired, so the caller gets null instead of a URI.
		// This is checked only when both arrays are present.
		if (params != null && paramValues != null && params.length != paramValues.length) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(scheme);
		sb.append("://");
		sb.append(authority);
		if (params != null && paramValues != null) {
			sb.append("?");
			for (int i = 0; i < params.length; i++) {
				// Null or empty names and values are skipped; this is how every factory treats its
				// optional arguments.
				if (TextUtils.isEmpty(params[i]) || TextUtils.isEmpty(paramValues[i])) {
					continue;
				}
				
				sb.append(params[i]);
				sb.append("=");
				sb.append(Uri.encode(paramValues[i]));
				if (i != params.length - 1) {
					sb.append("&");
				}
			}
		}
		
		return Uri.parse(sb.toString());
	}

	/**
	 * Uses the literal key "favorites" for the highlight and fills the title key with the
	 * localized products_text string resource.
	 */
	public static Uri favoritesUri(String productId, String highlight) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostProducts, 
				new String[] {EyeGuideCFApp.getInstance().uriParamPersistentId, "favorites", EyeGuideCFApp.getInstance().uriParamTitle}, 
				new String[] {productId, highlight, EyeGuideCFApp.getInstance().getString(R.string.products_text)});
	}

	/**
	 * highlight fills the title key and listUrlExtension the persistent-id key, in that query
	 * order.
	 */
	public static Uri reviewUri(String listUrlExtension, String highlight) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostRssReader, 
				new String[] {EyeGuideCFApp.getInstance().uriParamTitle, EyeGuideCFApp.getInstance().uriParamPersistentId}, 
				new String[] {highlight, listUrlExtension});
	}

	/**
	 * Rebuilds the URL with every query parameter except the no-splash, no-tracking and list-state
	 * keys, keeping the order from queryNames. getQueryParameter returns only the first decoded
	 * value of a name, and appendQueryParameter re-encodes it, so a repeated name such as a=1&a=2
	 * comes back as a single a=1.
	 */
	public static String removeTrackingParams(String urlString) {
		Uri uri = Uri.parse(urlString);
		// For an opaque URL, queryNames throws UnsupportedOperationException and this method does
		// too.
		Set names = queryNames(uri);
		
		Uri.Builder b = uri.buildUpon();
		// The query is cleared first so the loop re-adds only the kept names. The path and
		// fragment in the builder stay as they were.
		b.query("");
		
		for (String name: (Set<String>)names) {
			if (name.equals(EyeGuideCFApp.getInstance().uriParamNoSplash) 
					|| name.equals(EyeGuideCFApp.getInstance().uriParamNoTracking) 
					|| name.equals(EyeGuideCFApp.getInstance().listStateKey)) {
				continue;
			}
			
			b.appendQueryParameter(name, uri.getQueryParameter(name));
		}
		
		return b.build().toString();
	}

	public static Uri mapViewUri(String id, String title) {
		String[] params = new String[] {EyeGuideCFApp.getInstance().uriParamPersistentId, EyeGuideCFApp.getInstance().uriParamWordHighlight};
		String[] values = new String[] {id, title};
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostProducts, params, values);
	}

	/**
	 * A plain string-prefix test against fileBaseUrl. A URL whose path differs only in
	 * percent-encoding or letter case does not match.
	 */
	public static boolean isLocalUrl(String url) {
		return url.startsWith(fileBaseUrl());
	}

	/**
	 * legacyId goes under the plain id key and title under the entity-type key.
	 */
	public static Uri profileUri(String legacyId, String title) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostNotes, 
				new String[] {EyeGuideCFApp.getInstance().uriParamId, EyeGuideCFApp.getInstance().uriParamEntityType }, 
				new String[] {legacyId, title});
	}

	/**
	 * Returns what follows the web-directory prefix, for example img/a.png when the URL is that
	 * prefix plus img/a.png. Any URL outside the prefix gives null.
	 */
	public static String localPath(String url) {
		String baseUrl = fileBaseUrl();
		if (url.startsWith(baseUrl)) {
			return url.substring(baseUrl.length());
		}
		
		return null;
	}

	/**
	 * The caller's title is used as the query key itself, paired with cardContent. An empty title
	 * drops that pair.
	 */
	public static Uri cardUri(String title, String cardContent) {
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostFavoritesHome, 
				new String[] {title, EyeGuideCFApp.getInstance().uriParamIsIndex, EyeGuideCFApp.getInstance().uriParamBookmarkDisabled}, 
				new String[] {cardContent, "true", "1"});
	}

	/**
	 * The arguments are paired in reverse: locationId fills the title key and htmlPage fills the
	 * HTML-page key.
	 */
	public static Uri cityUri(String htmlPage, String locationId) {
		String[] params = new String[] {EyeGuideCFApp.getInstance().uriParamTitle, EyeGuideCFApp.getInstance().uriParamHtmlPage};
		String[] paramValues = new String[] {locationId, htmlPage};
		return buildUri(EyeGuideCFApp.getInstance().uriSchema, EyeGuideCFApp.getInstance().uriHostWebview, params, paramValues);
	}

	/**
	 * Joins scheme and authority the same way buildUri does, but adds no query and does not encode
	 * the authority.
	 */
	public static Uri buildSchemeUri(String scheme, String authority) {
		StringBuilder sb = new StringBuilder();
		sb.append(scheme);
		sb.append("://");
		sb.append(authority);

		return Uri.parse(sb.toString());
	}

}
