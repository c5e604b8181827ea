/*
 * Routes link taps and page-load events from the fragment's WebView. handleUrl dispatches by URL
 * form. Mail links open a chooser, and tel, market and http links go to an outside viewer. VCF
 * files inside the app directory are imported as calendar data. Everything else opens in the app
 * through the fragment's navigator, as an index or a plain link, in a new tab when newTab is set.
 * onPageFinished dismisses dialog 1, repeats hash loads once, and injects the search-highlight and
 * quick-link scripts. It then refreshes the title and the favorite icon.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.activities.BaseActivity;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;
import de.teldatix.android.eyeguidecf.views.listeners.BaseWebViewClient;

import java.io.File;

class LinkWebViewClient extends BaseWebViewClient {
    final WebFragment webFragment;

    LinkWebViewClient(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    /**
     * Any non-empty isIndex value opens the uri as an index; in a new tab, only the notracking
     * extra is passed.
     */
    @Override
   public void openUri(Uri uri) {
       if (!TextUtils.isEmpty(uri.getQueryParameter("isIndex"))) {
           if (!webFragment.newTab) {
               webFragment.navigator.startFragment(uri, true);
           } else {
               Bundle extras = new Bundle();
               extras.putString( "notracking", "notracking");
               webFragment.navigator.startFragmentWithOptions(uri, true, true, extras, null);
           }
       } else {
           webFragment.navigator.startFragment(uri, false);
       }
   }

    @Override
    public void handleUrl(WebView view, String url)
    {
        Intent intent = null;
        Uri uri = Uri.parse( url );

        // mailto URLs are split with MailTo into recipient, subject, cc and body; after the
        // chooser starts, the current page is reloaded.
        if( url.startsWith( "mailto" ) )
        {
            MailTo mailTo = MailTo.parse( url );
            intent = new Intent( Intent.ACTION_SEND );
            intent.setType( "message/rfc822" );
            intent.putExtra( Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() } );
            intent.putExtra( Intent.EXTRA_SUBJECT, mailTo.getSubject() );
            intent.putExtra( Intent.EXTRA_CC, new String[] { mailTo.getCc() } );
            intent.putExtra( Intent.EXTRA_TEXT, mailTo.getBody() );

            webFragment.startActivity( Intent.createChooser( intent, webFragment.getString( R.string.send_email ) ) );
            view.reload();
        }
        else if( url.startsWith( "tel" ) || url.startsWith( "market" ) || url.startsWith( "http" ) )
        {
            intent = new Intent( Intent.ACTION_VIEW, uri );
            webFragment.startActivity( intent );
        }
        else if( "file".equalsIgnoreCase( uri.getScheme() ) && StorageManager.INSTANCE.isInAppDir( uri.getPath() ) && "VCF".equalsIgnoreCase( StorageManager.INSTANCE.getExtension( url ) ) )
        {
            try
            {
                File file = new File( uri.getPath() );
                String vcf = StorageManager.INSTANCE.readText( file );
                CalendarHelper.importVcf( webFragment.getActivity(), vcf );
            }
            catch( Exception e )
            {
                Logger.logExceptionFrom( WebFragment.class, e );
            }
        }
        else
        {
            String value = "";

            // Opaque URIs keep value empty, because Uri.getQueryParameter throws on them; they
            // then open as plain links.
            if( uri.isHierarchical() )
            {
                value = uri.getQueryParameter( "isIndex" );
            }

            // Only 1 opens the link as an index; any other value opens it as a plain link.
            if( "1".equals( value ) )
            {
                if( !webFragment.newTab )
                {
                    webFragment.navigator.startFragment( uri, true );
                }
                else
                {
                    // In a new tab, an index link carries the notracking and calledFromRight
                    // extras, while a plain link gets an empty bundle.
                    Bundle extras = new Bundle();
                    extras.putString( "notracking", "notracking" );
                    extras.putString( "calledFromRight", "calledFromRight" );
                    webFragment.navigator.startFragmentWithOptions( uri, true, true, extras, null );

                }
            }
            else
            {
                if( !webFragment.newTab )
                {
                    webFragment.navigator.startFragment( uri, false );
                }
                else
                {
                    Bundle extras = new Bundle();
                    webFragment.navigator.startFragmentWithOptions( uri, false, true, extras, null );

                }
            }
        }
    }

    @Override
    public void onPageFinished( WebView view, String url )
    {
        super.onPageFinished( view, url );

        // Dialog 1 is dismissed only while the fragment is attached to an activity and that dialog
        // is the one shown.
        if( webFragment.getActivity() != null && ( (BaseActivity) webFragment.getActivity() ).getShownDialogId() == 1 )
        {
            webFragment.getActivity().dismissDialog( 1 );
        }

        // load a URL with a hash a second time
        if( url.contains( "#" ) && !webFragment.hashNavigation )
        {
            view.loadUrl( url );
            webFragment.hashNavigation = true;
        }
        else
        {
            webFragment.hashNavigation = false;
        }

        if( !TextUtils.isEmpty( webFragment.searchTerm ) )
        {
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again; it's becomes it\'s inside the single-quoted script
            // argument.
            String escapedTerm = webFragment.searchTerm.replace( "\\", "\\\\" ).replace( "'", "\\'" );
            String script = webFragment.getString( R.string.search_hightlight_script ) + " searchhi.process('" + escapedTerm + "');";
            script = "javascript: " + script;
            view.getSettings().setJavaScriptEnabled( true );
            webFragment.webView.loadUrl( script );
        }

        if( webFragment.isQuickLinks )
        {
            // Quick-link pages get swaptiles() now and scroll() through scrollRunnable 500 ms
            // later.
            webFragment.webView.loadUrl( "javascript: swaptiles();" );

            webFragment.handler.postDelayed( webFragment.scrollRunnable, 500 );
        }

        // The page title is used only when the fragment has no title of its own.
        if( TextUtils.isEmpty( webFragment.title ) )
        {
            webFragment.setTitle( webFragment.pageTitle );
        }

        webFragment.updateFavoriteIcon();
    }

    @Override
    public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
    {
        Logger.logInfo( "WebView error " + errorCode + " " + description );
    }
}
