/*
 * Runs the page's scroll() script on webView when posted after a quick-links page loads, and does
 * nothing while webView is null.
 */
package de.teldatix.android.eyeguidecf.fragments;

class ScrollRunnable implements Runnable {
    final WebFragment webFragment;

    ScrollRunnable(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void run() {
        if( webFragment.webView != null )
            webFragment.webView.loadUrl( "javascript: scroll();" );
    }
}
