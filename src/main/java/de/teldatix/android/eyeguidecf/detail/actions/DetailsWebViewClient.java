/*
 * Routes links tapped in the product info web view. Mailto links become a send-mail chooser, and
 * tel, market and http links go to an external viewer. Relative paths are rebuilt into an app URI
 * and opened as a fragment, file URLs become a city URI, and anything else goes to an external
 * viewer. openUri always opens in the left pane with both flags false.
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

class DetailsWebViewClient extends BaseWebViewClient {
    final ProductDetailsFragment owner;

    DetailsWebViewClient(ProductDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void openUri(Uri uri) {
        owner.navigator.startFragmentFromLeft(uri, false, false);
    }

    @Override
    public void handleUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // The prefix checks run on the raw string in order; because "https" starts with "http",
        // secure links also take the external-viewer branch.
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
        } else if (url.startsWith("tel") || url.startsWith("market")
                || url.startsWith("http")) {
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            owner.getActivity().startActivity(i);
        } else {
            // Builds "<schema>://<abstracts host>?<path param>=/<path>", so a relative link whose
            // path is x.html ends with "=/x.html".
            if (uri.isRelative()) {
                Uri absUri = Uri.parse(EyeGuideCFApp.getInstance().uriSchema
                        + "://" + EyeGuideCFApp.getInstance().uriHostAbstracts
                        + "?" + EyeGuideCFApp.getInstance().uriParamPath + "=/"
                        + uri.getPath());
                owner.navigator.startFragmentFromLeft(absUri, false, false);
            } else if (uri.getScheme().equals("file")) {
                Uri uri2 = AppUris.cityUri(url, "");
                owner.navigator.startFragment(uri2, false);
            } else {
                owner.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }
}
