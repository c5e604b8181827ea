/*
 * Handles a tap on a page link. It starts app initialization for the page, then opens the link
 * inside the app when it uses the app's own scheme, or hands it to openUrl otherwise.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.net.Uri;
import android.view.View;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.AppInitializer;

 class LinkClickListener implements View.OnClickListener {
	final EgcfFragmentActivity activity;
	final String pageId;
	final String linkUrl;

	LinkClickListener(final EgcfFragmentActivity activity, String pageId,
			String linkUrl) {
		this.activity = activity;
		this.pageId = pageId;
		this.linkUrl = linkUrl;
	}

	@Override
	public void onClick(View view) {
		// Start failures are only logged, so the link still opens when initialization throws.
		try {
			AppInitializer.getInstance().start(pageId);
		} catch (final Exception e) {
			Logger.logException(e);
		}

		String url = this.linkUrl;
		Uri uri = Uri.parse(url);
		if (EyeGuideCFApp.getInstance().uriSchema.equals(uri.getScheme())) {
			activity.startFragment(uri, false);
		} else
			activity.openUrl(url);

	}

}
