/*
 * A screen passes through several lifecycle steps. onAttach takes the host. onCreate reads the
 * arguments and URI parameters. onCreateView builds the view. onActivityCreated finds the pane,
 * restores state and starts the first load. Every load goes through contentRunnable, which starts
 * a new ContentTask that runs loadData in the background and showData on the UI thread.
 * refreshContent repeats exactly that pass. shown is set by the host and gates onShow and
 * showDialogIfNeeded, so these run only while the screen is both placed in a pane and resumed.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.model.DeepLink;

/**
 * Base of the app's screens. A screen gets its URI as the argument "uri", builds its view in
 * createContentView, then loadData runs in the background and showData on the UI thread. The
 * hosting activity reaches the screen through setShown, onLeave, the dialog and menu hooks, and the
 * screen reaches the activity through navigator.
 */
public abstract class BaseFragment extends Fragment {

	/** The screen's URI, from the argument "uri". */
	public Uri uri;

	/** The hosting activity. */
	public ActivityCallbacks navigator;

	/** The screen that handles its menu items: this one. */
	public BaseFragment menuCallback = this;

	/** The banner this screen shows, the link that gave it, and whether it stays. */
	public DeepLink deepLink;
	/**
	 * onCreate sets this to the same URI whenever the "uri" argument is present.
	 */
	public Uri linkUri;
	/**
	 * Raw banner-default query value; loadControllerInfos turns it into a boolean through
	 * AppUris.isTrueValue.
	 */
	public String deepLinkParam;

	/** A URL from the argument "title" that the host opens once the screen is ready. */
	public String title;

	/** Whether the screen is shown in the left pane. */
	public boolean newTab;

	/** Set by the argument "notracking": the screen is not recorded for the statistics. */
	public boolean skipTracking;

	/** Whether the screen's pages are recorded in the history; not for a no-tracking URI. */
	public boolean recordHistory = true;
	/**
	 * Comes from the no-tracking query parameter via isTrueValue, independent of skipTracking,
	 * which only checks that the argument key exists.
	 */
	public boolean excludeFromHistory;

	/** The state the screen saved before, handed back when it is shown again. */
	public Bundle savedState;

	/** The intent that started the host, for screens that act on it. */
	public android.content.Intent startIntent;

	/**
	 * The view createContentView returned; it is null until onCreateView has run.
	 */
	public View contentView;

	/**
	 * Written only by setShown; onResume and ContentTask read it.
	 */
	private boolean shown;

	/** Loads the data in the background, then shows it. */
	protected final Runnable contentRunnable = new Runnable() {
		@Override
		public void run() {
			// A new task is made for each run because an AsyncTask instance can execute only once.
			new ContentTask().execute();
		}
	};

	private final class ContentTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			loadData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The fragment may have been detached while loading; in that case nothing is shown and
			// the host is not notified.
			if (isAdded()) {
				showData();
				// Runs after showData so that progress dialog 1 closes once the content is in
				// place.
				resetState();
				// What the screen shows its dialog for may be known only once its data is loaded.
				if (shown) {
					showDialogIfNeeded();
				}
				// A splash that loading the data left pending is shown now.
				if (navigator != null) {
					navigator.onPendingUrlReady();
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the host doesn't implement ActivityCallbacks, navigator stays null; setTitle,
		// loadControllerInfos and ContentTask check for that.
		if (activity instanceof ActivityCallbacks) {
			navigator = (ActivityCallbacks) activity;
		}
		startIntent = activity.getIntent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// An empty or missing "uri" argument leaves uri null, which skips the query parsing
			// below.
			if (!TextUtils.isEmpty(args.getString("uri"))) {
				uri = Uri.parse(args.getString("uri"));
				linkUri = uri;
			}
			skipTracking = args.containsKey("notracking");
			// When the restore key is present, the whole argument bundle becomes savedState.
			if (args.containsKey(EyeGuideCFApp.getInstance().paramRestoreState)) {
				savedState = args;
			}
		}
		// Uri.getQueryParameter throws on an opaque URI such as "mailto:x", so such URIs skip this
		// block.
		if (uri != null && !uri.isOpaque()) {
			title = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamSplashId);
			deepLinkParam = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamBannerDefault);
			excludeFromHistory = de.teldatix.android.eyeguidecf.util.AppUris.isTrueValue(uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamNoTracking));
			// A search link is handed on as the search intent that the search screen reads.
			if (!TextUtils.isEmpty(uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamDbSearch))) {
				startIntent = new android.content.Intent(android.content.Intent.ACTION_SEARCH, uri);
			}
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			contentView = createContentView(inflater, container, savedInstanceState);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Can't show " + uri, e);
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// newTab is true only when the fragment's container id is left_layout.
		newTab = getId() == R.id.left_layout;
		// restoreState runs before the first load so loadData can use what it brings back.
		restoreState();
		if (hasTitleBar() && getActivity().getActionBar() != null) {
			getActivity().getActionBar().show();
		}
		contentRunnable.run();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume, only a screen the host has marked as shown runs onShow and its dialog check.
		if (shown) {
			onShow();
			showDialogIfNeeded();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// saveState runs on every pause, not only when the screen is removed.
		saveState();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		bindMenu(menu);
	}

	/** The hosting activity. */
	public FragmentActivity getHostActivity() {
		return getActivity();
	}

	/** Told by the host when the screen has been put into a pane. */
	public void setShown(boolean shown) {
		this.shown = shown;
		// Either setShown or onResume can come second; whichever does runs onShow, once both
		// conditions hold.
		if (shown && isResumed()) {
			onShow();
			showDialogIfNeeded();
		}
	}

	/** Takes the URI as the screen's URI. */
	protected void setUri(Uri uri) {
		this.uri = uri;
	}

	/** Closes the progress dialog that a load has shown. */
	protected void resetState() {
		// Dismisses only when the host is a BaseActivity that reports dialog 1 as shown, so
		// nothing is dismissed when that dialog isn't up.
		if (getActivity() instanceof de.teldatix.android.eyeguidecf.activities.BaseActivity
				&& ((de.teldatix.android.eyeguidecf.activities.BaseActivity) getActivity()).getShownDialogId() == 1) {
			getActivity().dismissDialog(1);
		}
	}

	/** Shows the text as the title of the screen. */
	protected void setTitle(String text) {
		if (navigator != null) {
			navigator.forwardToService(text);
		}
	}

	/** Shows the action bar above the screen. */
	protected void showHeader() {
		if (getActivity() != null && getActivity().getActionBar() != null) {
			getActivity().getActionBar().show();
		}
	}

	/**
	 * Restores a state the screen saved before: the arguments that the host handed back with it
	 * become the saved state.
	 */
	protected void restoreState(Bundle state) {
		// A null state, or the bundle already held, leaves savedState unchanged.
		if (state != null && state != savedState) {
			savedState = state;
		}
	}

	/** Loads the banner of the tab's controller: its link shows in the banner strip. */
	protected void loadControllerInfos() {
		// A parsed deepLink is kept and reported once. A null parse leaves deepLink null, so the
		// next call tries again.
		if (deepLink == null && navigator != null) {
			deepLink = DeepLink.parse(uri, de.teldatix.android.eyeguidecf.util.AppUris.isTrueValue(deepLinkParam));
			if (deepLink != null) {
				navigator.onDeepLink(deepLink);
			}
		}
	}

	// Hooks for the screens

	/** Builds the screen's view; a URI the screen can't show throws. */
	protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws Exception;

	/** Runs in the background before showData. */
	protected void loadData() {
	}

	/** Runs on the UI thread after loadData. */
	protected void showData() {
	}

	/** Called each time the screen becomes visible. */
	public void onShow() {
	}

	/** Called when the screen is shown, for screens that open a dialog on their own. */
	protected void showDialogIfNeeded() {
	}

	/** Called when the host replaces the screen. */
	public void onLeave() {
	}

	/** Called before the screen loads its data, to take up what it saved before. */
	protected void restoreState() {
	}

	/** Called when the screen pauses, to keep what is needed to show it again. */
	public void saveState() {
	}

	/** Reloads what the screen shows. */
	public void refreshContent() {
		// Starts a new load while the views stay in place, so showData must cope with being called
		// more than once.
		contentRunnable.run();
	}

	/** Told the options menu when it is created. */
	public void bindMenu(Menu menu) {
	}

	public void onHostPause() {
	}

	public void onHostResume() {
	}

	/** Whether the host keeps the screen in its back stack. */
	protected boolean keepsBackStack() {
		return true;
	}

	/** Whether the screen shows the action bar. */
	protected boolean hasTitleBar() {
		return false;
	}

	/** Whether the screen has items in the options menu. */
	protected boolean usesOptionsMenu() {
		return true;
	}

	protected boolean isMapScreen() {
		return false;
	}

	protected boolean supportsStandaloneView() {
		return true;
	}

	protected boolean isCacheable() {
		return false;
	}

	protected boolean isRootFragment() {
		return false;
	}

	/** A dialog this screen shows through the host, or null. */
	public Dialog createDialog(int id) {
		return null;
	}

	public void prepareDialog(int id, Dialog dialog) {
	}

	/** Whether the screen handled the menu item. */
	public boolean onMenuItemSelected(MenuItem item) {
		// By default this defers to the fragment's own onOptionsItemSelected; screens such as
		// FavoritesFragment override it.
		return onOptionsItemSelected(item);
	}
}
