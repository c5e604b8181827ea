/*
 * Routes links tapped in the exhibitor info web view. openUri sends app uris through the
 * fragment's navigator, using the fragment's newTab for both flags. handleUrl turns mailto links
 * into an email chooser, file links into an in-app city page, and any other link into a view
 * intent for another app.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.views.listeners.BaseWebViewClient;

class DetailWebViewClient extends BaseWebViewClient {
	
	public DetailWebViewClient(final ExhibitorDetailFragment fragment) {
		this.fragment = fragment;
	}

	final ExhibitorDetailFragment fragment;

	@Override
	public void openUri(Uri uri) {
		fragment.navigator.startFragmentFromLeft(uri, fragment.newTab, fragment.newTab);
	}

	@Override
	public void handleUrl(WebView view, String url) {
		// The parsed mailto parts fill a send intent; to and cc are wrapped as one-element arrays
		// because EXTRA_EMAIL and EXTRA_CC take string arrays.
		if (url.startsWith("mailto")) {
			MailTo mailto = MailTo.parse(url);
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { mailto.getTo() });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailto.getSubject());
			emailIntent.putExtra(Intent.EXTRA_CC, new String[] { mailto.getCc() });
			emailIntent.putExtra(Intent.EXTRA_TEXT, mailto.getBody());
			fragment.startActivity(Intent.createChooser(emailIntent,
					fragment.getString(R.string.send_email)));
			view.reload();
		} else {
			Uri uri = Uri.parse(url);
			// File links stay inside the app: the whole url becomes a city uri with an empty
			// second argument, opened through the navigator instead of an outside app.
			if (uri.getScheme().equals("file")) {
				Uri cityUri = AppUris.cityUri(url, "");
				fragment.navigator.startFragment(cityUri, false);
			} else {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				fragment.getActivity().startActivity(intent);
			}
		}
	}
}
