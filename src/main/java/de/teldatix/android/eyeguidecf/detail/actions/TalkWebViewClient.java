/*
 * Web view client for the talk info HTML. handleUrl chooses by the URL's form: mailto links become
 * an email send chooser, tel, market and http(s) links go to a view intent, relative paths are
 * turned into an app URI for the abstracts host, and file URLs go through AppUris.cityUri. Any
 * other URL goes to a plain view intent, and openUri routes app URIs through the owning fragment's
 * navigator.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.views.listeners.BaseWebViewClient;

class TalkWebViewClient
    extends BaseWebViewClient {

    final TalkDetailsFragment owner;

    TalkWebViewClient(TalkDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void openUri(Uri data) {
        owner.navigator.startFragmentFromLeft(data, false, false);
    }

    @Override
    public void handleUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // The mailto parts fill the recipient, subject, cc and body extras, and the page is
        // reloaded after the chooser is started.
        if (url.startsWith("mailto")) {
            MailTo mt = MailTo.parse(url);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
            i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            i.putExtra(Intent.EXTRA_CC, new String[] { mt.getCc() });
            i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            owner.startActivity(Intent.createChooser(i,
                owner.getString(R.string.send_email)));
            view.reload();
        } else if (url.startsWith("tel")
            || url.startsWith("market") || url.startsWith("http")) {
            Intent intent =
                new Intent(Intent.ACTION_VIEW, uri);
            owner.getActivity().startActivity(intent);
        } else if (uri.isRelative()) {
            Uri uri2 =
                Uri.parse(EyeGuideCFApp.getInstance().uriSchema
                    + "://"
                    + EyeGuideCFApp.getInstance().uriHostAbstracts
                    + "?"
                    + EyeGuideCFApp.getInstance().uriParamPath
                    + "=/"
                    + uri.getPath());
            owner.navigator.startFragmentFromLeft(uri2, false, false);
        } else if (uri.getScheme().equals("file")) {
            // A file URL is passed whole to AppUris.cityUri with an empty second argument and
            // opened with startFragment, with false as its second argument.
            Uri cityUri = AppUris.cityUri(url, "");
            owner.navigator.startFragment(cityUri, false);
        } else {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
