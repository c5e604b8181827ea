/*
 * Receives page titles from the WebView and stores each non-empty one as the fragment's pageTitle.
 * When recordHistory is set, it also adds the page to the app history. Home pages, excluded pages
 * and fragments without a uri are not recorded.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.AppInitializer;

class TitleChromeClient extends WebChromeClient {
    final WebFragment webFragment;

    TitleChromeClient(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
       public void onReceivedTitle(WebView view, String title) {
           super.onReceivedTitle(view, title);

           if (!TextUtils.isEmpty(title)) {
               webFragment.pageTitle = title; // used for favorites

               if (webFragment.recordHistory) // content should be added to history
               {
                   if (!webFragment.isHome
                           && !webFragment.excludeFromHistory
                           && webFragment.uri != null
                           && webFragment.pageTitle != null) {
                       try {
                           // A non-empty fallbackUrl marks a remote page, so it goes through
                           // addWebPageToHistory, and other pages go through addToHistory; both
                           // calls receive the fragment's uri, not the loaded page URL.
                           if (!TextUtils.isEmpty(webFragment.fallbackUrl))
                           {
                               AppInitializer.getInstance().addWebPageToHistory(webFragment.context,
                                       webFragment.uri.toString(),
                                       webFragment.pageTitle);
                           } else {
                               AppInitializer.getInstance().addToHistory(webFragment.context,
                                       webFragment.uri.toString(),
                                       webFragment.pageTitle);
                           }
                       } catch (Exception e) {
                           // A failed history call is only logged, and pageTitle keeps the new
                           // title.
                           Logger.logException(e);
                       }
                   }
               }
           }
       }
}
