/*
 * Web view client for the favorites fragment. Mailto links open a send-mail chooser filled with
 * recipient, subject, cc and body, and every other URL is handed to an external ACTION_VIEW
 * activity. openUri opens app URIs as a left-pane fragment using the owner's newTab setting.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.views.listeners.BaseWebViewClient;

class LinkWebViewClient extends BaseWebViewClient {
    final FavoritesFragment owner;

    LinkWebViewClient(FavoritesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void openUri(Uri uri) {
        // newTab is passed for both option flags.
        owner.navigator.startFragmentFromLeft(uri, owner.newTab,
                owner.newTab);
    }

    @Override
    public void handleUrl(WebView view, String url) {
        // Unlike DetailsWebViewClient, there is no in-app branch here, so relative or file links
        // also go to the external viewer.
        if (url.startsWith("mailto")) {
            MailTo mt = MailTo.parse(url);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
            i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            i.putExtra(Intent.EXTRA_CC, new String[] { mt.getCc() });
            i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            Intent sender = Intent.createChooser(i,
                    owner.getString(R.string.send_email));
            owner.startActivity(sender);
            view.reload();
        } else {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            owner.getActivity().startActivity(i);

        }
    }
}
