/*
 * Intercepts every link a WebView follows and routes it by scheme. The app's own scheme, compared
 * without regard to case, goes to openUri; any other link, including one with no scheme, goes to
 * handleUrl.
 */
package de.teldatix.android.eyeguidecf.views.listeners;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;

/**
 * Sends links of the app's scheme to openUri and every other link to handleUrl.
 */
public abstract class BaseWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (EyeGuideCFApp.getInstance().uriSchema.equalsIgnoreCase(uri.getScheme())) {
			openUri(uri);
		} else {
			handleUrl(view, url);
		}
		// Returning true stops the WebView from loading the url itself, so handleUrl must load or
		// open it if that is wanted.
		return true;
	}

	/** Opens a link of the app's scheme. */
	public abstract void openUri(Uri uri);

	/** Opens any other link. */
	public abstract void handleUrl(WebView view, String url);
}
