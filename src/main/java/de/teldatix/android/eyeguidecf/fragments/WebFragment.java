/*
 * createContentView resolves uri once into url, fallbackUrl or inlineHtml and loads the first
 * non-empty one, in that order. It also fixes flags that LinkWebViewClient and TitleChromeClient
 * read later, such as isQuickLinks, searchTerm, isHome and fallbackUrl, and those helpers write
 * back into pageTitle and hashNavigation. Menu updates wait for onPrepareOptionsMenu to supply
 * optionsMenu and return at once until then. The favorite icon reflects a bookmark status stored
 * per normalized URL. onResume and onStop start and stop the optional BackloadView overlay.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.activities.BaseActivity;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.views.BackloadView;

import java.util.HashMap;

/**
 * Shows a local app file, a remote fallback URL or inline HTML, chosen from the query parameters
 * of uri. It also manages the favorite and settings menu items for the loaded page.
 */
public class WebFragment extends BaseFragment
{
    /**
     * Created in createContentView; LinkWebViewClient, RssCountTask and ScrollRunnable run page
     * scripts on it through javascript: URLs passed to loadUrl.
     */
    WebView webView;

    /**
     * Set by TitleChromeClient from each non-empty page title; it serves as the bookmark title and
     * the fallback fragment title, and toggleFavorite replaces it with its quote-escaped form.
     */
    String pageTitle;

    /**
     * LinkWebViewClient injects the highlight script only when this is non-empty, so the null that
     * a missing parameter yields also disables highlighting.
     */
    String searchTerm;

    /**
     * Local page to load; it is set to empty when fallbackUrl is set, and stays null when a file
     * path falls outside the app directory.
     */
    private String url;

    private String overlayText;

    String fallbackUrl;

    /**
     * Toggled by LinkWebViewClient so that a URL with # is loaded exactly twice.
     */
    boolean hashNavigation = false;

    /**
     * True when the arguments hold a key equal to the uriHostImage value; TitleChromeClient then
     * records no history.
     */
    boolean isHome = false;

    /**
     * The activity captured in createContentView, passed to the history calls in
     * TitleChromeClient.
     */
    Context context;

    /**
     * Read from the same bookmark-disabled parameter as favoritesHidden; it also stops
     * onOptionsItemSelected from handling the favorite item.
     */
    private boolean hideFavorite = false;

    /**
     * True when the zoom parameter is present with any value, even an empty one.
     */
    private boolean zoomEnabled = false;

    /**
     * Overlay created only when the background-image parameter is non-empty; onResume starts it
     * and onStop stops it.
     */
    private BackloadView backloadView;

    private boolean favoritesHidden = false;

    /**
     * True when url contains quicklinks.html; it triggers the swaptiles and delayed scroll scripts
     * after each load and skips showHeader.
     */
    boolean isQuickLinks = false;

    /**
     * True only when the last path segment is exactly ihome.html; it makes the settings item
     * visible and loads RSS counts in onStart.
     */
    private boolean isHomeScreen = false;

    /**
     * A url containing highlights.html suppresses showHeader, as isQuickLinks does.
     */
    private boolean showHighlights;

    /**
     * Built in createContentView on the thread that runs it, and used to post scrollRunnable.
     */
    Handler handler;

    final Runnable scrollRunnable = new ScrollRunnable( this );

    /**
     * Null until onPrepareOptionsMenu stores it; updateFavoriteIcon and updateSettingsVisibility
     * return early until then.
     */
    Menu optionsMenu;

    /**
     * Skipped when no network is available; otherwise RssCountTask writes each feed's count into
     * the page.
     */
    private void loadRssCounts()
    {
        if( EyeGuideCFApp.getInstance().isNetworkAvailable() )
        {
            new RssCountTask( this ).execute( new Void[0] );
        }
    }

    /**
     * Hides the favorite item when either hide flag is set. Otherwise it looks up the bookmark
     * status of the current page and sets the icon from it. Any failure during the lookup,
     * including a missing menu item, leaves the item as it was.
     */
    final void updateFavoriteIcon()
    {
        if( optionsMenu == null )
            return;

        MenuItem favoriteItem = optionsMenu.findItem( R.id.default_menu_add_to_favorites );
        if( favoritesHidden || hideFavorite )
        {
            if( favoriteItem != null )
                favoriteItem.setVisible( false );

            return;
        }

        if( webView != null && webView.getUrl() != null )
        {
            try
            {
                // Same normalization as toggleFavorite: strip tracking parameters, reduce local
                // URLs to a local path and double single quotes, so both methods use the same key.
                String url = AppUris.removeTrackingParams( webView.getUrl() );

                if( AppUris.isLocalUrl( url ) )
                {
                    url = AppUris.localPath( url );
                }
                url = escapeQuotes( url );
                int status = FavoritesDatabase.INSTANCE.getStatusByUrl( url );
                favoriteItem.setIcon( AppUtils.getBookmarkIcon( status ) );
                favoriteItem.setVisible( true );
            }
            catch( Exception e )
            {
                // nothing to do
            }
        }
        else
        {
            if( webView == null )
                ;// hier ein default icon setzen ???

            if( webView != null && webView.getUrl() == null )
                ;// hier ein default icon setzen ???
        }
    }

    private void updateSettingsVisibility()
    {
        if( optionsMenu == null )
            return;

        // The settings item is visible only on the ihome.html page, and only when uri is
        // set.
        if( uri != null )
        {
            MenuItem menuItem = optionsMenu.findItem( R.id.default_menu_settings );
            menuItem.setVisible( isHomeScreen );
        }
    }

    /**
     * Adds the page as a bookmark if it is not one yet, then flips its stored status and refreshes
     * the menu. Nothing is changed when the normalized URL or the title is empty, and errors are
     * logged.
     */
    private void toggleFavorite()
    {
        try
        {
            String url = AppUris.removeTrackingParams( webView.getUrl() );
            if( AppUris.isLocalUrl( url ) )
            {
                url = AppUris.localPath( url );
            }

            url = escapeQuotes( url );
            pageTitle = escapeQuotes( pageTitle );

            if( !TextUtils.isEmpty( url ) && !TextUtils.isEmpty( pageTitle ) )
            {
                if( !FavoritesDatabase.INSTANCE.isBookmarked( url ) )
                {
                    FavoritesDatabase.INSTANCE.addBookmark( url, pageTitle );
                    Toast.makeText( getActivity(), R.string.add_to_favorites_success, Toast.LENGTH_LONG ).show();
                }
                int status = FavoritesDatabase.INSTANCE.getStatusByUrl( url );
                // The status alternates between 0 and 1: 0 becomes 1 and 1 becomes 0.
                status = ( status + 1 ) % 2;
                FavoritesDatabase.INSTANCE.updateStatusByUrl( url, status );
                updateFavoriteIcon();

                updateSettingsVisibility();

                // Invalidating the menu makes onPrepareOptionsMenu run again, which re-reads the
                // new status.
                android.support.v4.app.ActivityCompat.invalidateOptionsMenu( (BaseActivity) getActivity() );
            }
        }
        catch( Exception e )
        {
            Logger.logException( e );
        }
    }

    private String appFileUrl( String path )
    {
        String resolved = StorageManager.INSTANCE.findPath( path );
        if( resolved == null || !StorageManager.INSTANCE.isInAppDir( resolved ) )
            return null;
        return "file://" + resolved;
    }

    /**
     * Doubles each single quote, so it's becomes it''s.
     */
    private String escapeQuotes( String str )
    {
        str = str.replaceAll( "'", "''" );
        return str;
    }

    protected void hideMenuItems()
    {
        // Dereferences optionsMenu directly. onDestroy() wraps this call and logs any exception.
        MenuItem menuFavorite = optionsMenu.findItem( R.id.default_menu_add_to_favorites );
        MenuItem menuWishlist = optionsMenu.findItem( R.id.default_menu_settings );

        if( menuFavorite != null )
        {
            menuFavorite.setVisible( false );
        }
        if( menuWishlist != null )
        {
            menuWishlist.setVisible( false );
        }
    }

    /**
     * optionsMenu is stored here, so both update methods run again each time the menu is prepared.
     */
    @Override
    public void onPrepareOptionsMenu( Menu menu )
    {
        optionsMenu = menu;

        updateFavoriteIcon();
        updateSettingsVisibility();
    }

    @Override
    protected boolean usesOptionsMenu()
    {
        return false;
    }

    /**
     * Parses uri once and installs both clients. Loads url, or else fallbackUrl, or else
     * inlineHtml; when all three are empty, nothing is loaded.
     */
    @Override
    protected View createContentView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_webview, container, false );

        webView = (WebView) view.findViewById( R.id.web_fragment_webview );

        searchTerm = "";
        context = getActivity();
        Bundle args = getArguments();
        handler = new Handler();
        // Arguments are required, and a missing bundle throws before anything is loaded.
        if( args == null )
        {
            throw new IllegalArgumentException( "args must not be null" );
        }

        webView.getSettings().setJavaScriptEnabled( true );
        webView.getSettings().setUserAgentString( "Android" );

        webView.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.NORMAL );

        if( args.containsKey( EyeGuideCFApp.getInstance().uriHostImage ) )
        {
            isHome = true;
        }

        // Flags parsed once from uri: favoritesHidden, hideFavorite, zoomEnabled and
        // isHomeScreen.
        favoritesHidden = AppUris.isTrueValue( uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamBookmarkDisabled ) );
        String scheme = uri.getScheme();
        final String host = uri.getHost();
        final String fragment = uri.getFragment();
        if( uri.getLastPathSegment() != null )
        {
            isHomeScreen = uri.getLastPathSegment().equals( "ihome.html" );
        }
        hideFavorite = AppUris.isTrueValue( uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamBookmarkDisabled ) );
        zoomEnabled = uri.getQueryParameter( EyeGuideCFApp.getInstance().zoomEnabledKey ) != null;

        String inlineHtml = null;

        // A uri without a scheme, or with a scheme other than the app's own, http, https or file,
        // is treated as a path to resolve with findPath.
        if( !TextUtils.isEmpty( scheme ) )
        {
            if( scheme.equals( EyeGuideCFApp.getInstance().uriSchema ) )
            {
                searchTerm = uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamWordHighlight );
                if( host.equalsIgnoreCase( EyeGuideCFApp.getInstance().uriHostAbstracts ) )
                {
                    // For the abstracts host, the path parameter goes through appFileUrl, so an
                    // unresolved path or one outside the app directory leaves url null.
                    String path = uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamPath );
                    url = appFileUrl( path );
                }
                else if( host.equalsIgnoreCase( EyeGuideCFApp.getInstance().uriHostWebview ) )
                {
                    title = uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamTitle );
                    String primaryUrl = uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamHtmlPage );
                    if( primaryUrl != null )
                    {
                        if( primaryUrl.startsWith( "file://" ) )
                        {
                            if( StorageManager.INSTANCE.isInAppDir( Uri.parse( primaryUrl ).getPath() ) )
                                url = primaryUrl;
                        }
                        else
                            fallbackUrl = uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamHtmlPage );
                    }
                    else
                    // use content instead of primary or fallback url
                    {
                        String content = uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamWebviewContent );
                        if( content != null )
                        {
                            // Uri.encode percent-encodes the content for the loadData call below.
                            inlineHtml = Uri.encode( content );
                        }
                        else
                        {
                            // Without page or content parameters, the uri's own path is used. Only
                            // paths ending in html are resolved, and they get their query back:
                            // /p.html with query a=1 gives appFileUrl(/p.html) followed by ?a=1.
                            // Other paths stay as raw paths.
                            url = uri.getPath();
                            String query = uri.getQuery();
                            if( url != null && url.endsWith( "html" ) )
                            {
                                url = appFileUrl( url );
                                if( url != null )
                                    url = url + ( query != null ? "?" + query : "" );
                            }
                        }
                    }
                }
                else if( host.equalsIgnoreCase( EyeGuideCFApp.getInstance().uriHostImage ) )
                {
                    url = "file://" + StorageManager.INSTANCE.findPath( "ihome.html" );
                }
            }
            else if( scheme.equals( "http" ) )
            {
            }
            else if( scheme.equals( "https" ) )
            {
            }
            else if( scheme.equals( "file" ) )
            {
                // http and https set nothing above; a file URI is kept only when its path is in
                // the app directory.
                if( StorageManager.INSTANCE.isInAppDir( uri.getPath() ) )
                    url = uri.toString();
            }
            else
            {
                // Other schemes are resolved by path through findPath and loaded as file URLs, the
                // same as scheme-less URIs below.
                url = "file://" + StorageManager.INSTANCE.findPath( uri.getPath() );
            }
        }
        else
        {
            url = "file://" + StorageManager.INSTANCE.findPath( uri.getPath() );
        }

        if( !TextUtils.isEmpty( fallbackUrl ) )
        {
            url = "";

            if( !TextUtils.isEmpty( fragment ) )
                fallbackUrl += "#" + fragment;
        }

        isQuickLinks = !TextUtils.isEmpty( url ) && url.contains( "quicklinks.html" );
        showHighlights = !TextUtils.isEmpty( url ) && url.contains( "highlights.html" );

        if( !showHighlights && !isQuickLinks )
            showHeader();

        uri.getQueryParameter( "encoding" );

        webView.setWebViewClient( new LinkWebViewClient( this ) );
        webView.setWebChromeClient( new TitleChromeClient( this ) );

        if( zoomEnabled )
        {
            webView.getSettings().setBuiltInZoomControls( true );
            webView.getSettings().setLoadWithOverviewMode( true );
            webView.getSettings().setUseWideViewPort( true );
        }

        // Local pages get wide viewport and overview mode whether or not zoomEnabled is set, and
        // quick-link pages also start at scale 1.
        if( !TextUtils.isEmpty( url ) )
        {
            final HashMap<String, String> headers = new HashMap<String, String>();
            if( isQuickLinks )
            {
                webView.setInitialScale( 1 );
            }
            webView.getSettings().setUseWideViewPort( true );
            webView.getSettings().setLoadWithOverviewMode( true );
            webView.loadUrl( url, headers );
            if( isQuickLinks )
            {
            }
            overlayText = uri.getQueryParameter( EyeGuideCFApp.getInstance().uriParamBgImage );
            if( !TextUtils.isEmpty( overlayText ) )
            {
                backloadView = new BackloadView( getActivity(), overlayText );
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT );
                backloadView.setLayoutParams( lp );
                // The WebView is made transparent and rendered in software on Honeycomb and later.
                // The overlay is inserted at index 0 so it sits behind the page.
                webView.setBackgroundColor( 0x00000000 );
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                {
                    webView.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
                }
                RelativeLayout container2 = (RelativeLayout) view.findViewById( R.id.web_fragment_container );
                if( container2 != null )
                    container2.addView( backloadView, 0 );
            }
        }
        else if( !TextUtils.isEmpty( fallbackUrl ) )
        {
            webView.getSettings().setBuiltInZoomControls( true );
            webView.getSettings().setLoadWithOverviewMode( true );
            webView.getSettings().setUseWideViewPort( true );
            if( fallbackUrl.startsWith( "http" ) )
                ;
            webView.loadUrl( fallbackUrl );
        }
        else if( !TextUtils.isEmpty( inlineHtml ) )
        {
            webView.loadData( inlineHtml, "text/html; charset=utf-8", null );
        }

        return view;
    }

    /**
     * RSS counts are refreshed on every start of the home screen.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        if( isHomeScreen )
        {
            this.loadRssCounts();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops the overlay that onResume() started.
        if( backloadView != null )
        {
            backloadView.stopLoading();
        }
    }

    /**
     * The favorite item is ignored when hideFavorite is set, the settings item opens the wishlist
     * uri, and any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean handled = false;
        if( !hideFavorite && item.getItemId() == R.id.default_menu_add_to_favorites )
        {
            handled = true;
            toggleFavorite();
        }
        else if( item.getItemId() == R.id.default_menu_settings )
        {
            handled = true;
            navigator.startFragment( AppUris.wishlistUri(), false );
        }

        return handled;
    }

    /**
     * Menu state is refreshed on each resume before the overlay starts.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        updateFavoriteIcon();
        updateSettingsVisibility();

        if( backloadView != null )
        {
            Logger.logInfo( "FavoritesFrag start backloader" );
            backloadView.startLoading();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            hideMenuItems();
        }
        catch( Exception e )
        {
            Logger.logExceptionFrom( getClass(), e );
        }
    }
}
