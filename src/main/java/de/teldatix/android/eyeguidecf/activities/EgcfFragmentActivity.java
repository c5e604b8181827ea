/*
 * Runs the app's tabbed navigation. It builds one tab per configured quick link and keeps a
 * TabState per tab with that tab's left and right URIs and argument bundles. It turns a URI into a
 * fragment shown in one left pane, or in a left/right pair when the layout has a visible right
 * pane. Requests enter through startFragmentWithOptions, which picks a tab and a side, stores the
 * URI in that tab's state and then triggers onTabChanged, which renders through showTabInDualPane
 * or showTabInSinglePane. Rendering pushes TabEvent and HistoryEntry records onto backStack, and
 * onBackKey pops and replays them through restoreEntry. The flags fragmentStarting, backNavigating
 * and configChanging are set before onTabChanged and cleared at its end, and they decide whether
 * history is recorded and whether saved tab state is reset.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.fragments.ActivityCallbacks;
import de.teldatix.android.eyeguidecf.fragments.BaseFragment;
import de.teldatix.android.eyeguidecf.fragments.CalendarEventFragment;
import de.teldatix.android.eyeguidecf.fragments.DialogScreen;
import de.teldatix.android.eyeguidecf.fragments.FavoritesFragment;
import de.teldatix.android.eyeguidecf.fragments.HallPlanFragment;
import de.teldatix.android.eyeguidecf.fragments.HighlightFragment;
import de.teldatix.android.eyeguidecf.fragments.ListFragment;
import de.teldatix.android.eyeguidecf.fragments.RssViewerFragment;
import de.teldatix.android.eyeguidecf.fragments.WordSearchFragment;
import de.teldatix.android.eyeguidecf.fragments.FavoritesSearchFragment;
import de.teldatix.android.eyeguidecf.dialog.TaggingDialogs;
import de.teldatix.android.eyeguidecf.fragments.dialog.DialogContentFragment;
import de.teldatix.android.eyeguidecf.fragments.content.ArticleFragment;
import de.teldatix.android.eyeguidecf.fragments.content.CatalogFragment;
import de.teldatix.android.eyeguidecf.fragments.content.DetailFragment;
import de.teldatix.android.eyeguidecf.detail.actions.ExhibitorDetailFragment;
import de.teldatix.android.eyeguidecf.detail.actions.PageFragment;
import de.teldatix.android.eyeguidecf.detail.actions.PersonDetailsFragment;
import de.teldatix.android.eyeguidecf.detail.actions.ProductDetailsFragment;
import de.teldatix.android.eyeguidecf.detail.actions.TalkDetailsFragment;
import de.teldatix.android.eyeguidecf.guide2015.entitylist.EntityListFragment;
import de.teldatix.android.eyeguidecf.model.ActionMenuItem;
import de.teldatix.android.eyeguidecf.model.DeepLink;
import de.teldatix.android.eyeguidecf.model.QuickLink;
import de.teldatix.android.eyeguidecf.model.QuickLinkType;
import de.teldatix.android.eyeguidecf.model.data.navigation.BackstackEntry;
import de.teldatix.android.eyeguidecf.model.data.navigation.HistoryEntry;
import de.teldatix.android.eyeguidecf.model.data.navigation.TabEvent;
import de.teldatix.android.eyeguidecf.model.data.navigation.TabState;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;
import de.teldatix.android.eyeguidecf.util.DeviceUtils;
import de.teldatix.android.eyeguidecf.util.FragmentFactory;
import de.teldatix.android.eyeguidecf.views.BannerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class EgcfFragmentActivity extends BaseActivity

		implements TabHost.OnTabChangeListener, ActivityCallbacks {

	/**
	 * Tab tags in the order they were added, so index i matches child i of the TabWidget;
	 * highlightTabIcon relies on this pairing.
	 */
	private ArrayList<String> tabNames;

	private FrameLayout leftLayout;

	/**
	 * Number of configured quick links, minus one when a QR scanner link exists but no scanner is
	 * available; setupTabClickListeners only attaches listeners when the widget holds exactly this
	 * many tabs.
	 */
	private int tabCount;

	/**
	 * True only when the inflated layout has a visible right_layout; it selects between the
	 * dual-pane and single-pane rendering paths.
	 */
	private boolean dualPane;

	/**
	 * Two-step exit: the first back press on an empty back stack clears this and shows a toast,
	 * and the second finishes; every tab change sets it again.
	 */
	private boolean exitPending;

	TabHost tabHost;

	private BannerView bannerView;

	protected Fragment leftFragment;

	protected Fragment rightFragment;

	/**
	 * Set by onConfigurationChanged and cleared at the end of onTabChanged; while true, addTab
	 * keeps existing tab states, panes are always recreated and no history is recorded.
	 */
	private boolean configChanging;

	/**
	 * Whether the current request came from the left pane; stored in HistoryEntry records and used
	 * to collapse consecutive right-side entries.
	 */
	private boolean fromLeftPane;

	/**
	 * True from the start of startFragmentWithOptions until onTabChanged ends; HistoryEntry
	 * records are only created while it is set.
	 */
	private boolean fragmentStarting;

	/**
	 * Set while replaying back-stack entries so the replayed navigation records no new history;
	 * onTabChanged clears it.
	 */
	private boolean backNavigating;

	/**
	 * Maps tab tag to its TabState; entries are created in addTab and read throughout with
	 * unchecked casts, so every tag passed to the show methods must have been added as a tab.
	 */
	private HashMap tabStates;

	/**
	 * bannerId and bannerUrl keep the last banner arguments so onConfigurationChanged can show the
	 * same banner on the rebuilt layout.
	 */
	private String bannerId;

	private String bannerUrl;

	private DeepLink pendingDeepLink;

	private Menu optionsMenu;

	/**
	 * Maps ActionMenuItem.getKey() to the latest registered item for that key.
	 */
	private HashMap menuActions;

	private final boolean enabled = true;

	private final boolean debugMode = false;

	private final boolean landscapeOnly = false;

	/**
	 * True while either pane shows a HallPlanFragment; on phones this unlocks sensor rotation and
	 * allows hiding the tab bar in landscape.
	 */
	private boolean leftFullScreen;

	/**
	 * Tag of the tab rendered last; TabEvent and HistoryEntry records store it as the previous
	 * tab, and it survives rotation so setupLayout reopens the same tab.
	 */
	private String currentTab;

	/**
	 * URI requested by startFragmentWithOptions; dual-pane rendering compares it with the tab's
	 * left URI to see which side received new content, and onTabChanged clears it.
	 */
	private Uri pendingUri;

	int tabClicks = 1;

	private boolean hasQrScanner;

	/**
	 * Orientation from the latest configuration change; stays -1 until the first change, so
	 * updateOrientation never hides the tab bar before that.
	 */
	private int configOrientation = -1;

	/**
	 * Display rotation, read before the layout is built; 0 and 2 make initTabs size tabs from the
	 * display width, other values from its height.
	 */
	private int rotation = -1;

	private TabWidget tabWidget;

	IntentFilter shutdownFilter = new IntentFilter();

	/**
	 * Holds BackstackEntry objects, either TabEvent or HistoryEntry, newest on top.
	 */
	private Stack backStack;

	private Stack forwardStack;

	/**
	 * lastLeftUri and lastRightUri hold the URI last placed in each pane; a tab whose URI equals
	 * the stored one keeps its existing fragment.
	 */
	private Uri lastLeftUri;

	private Uri lastRightUri;

	/**
	 * Last URI shown in single-pane mode regardless of which side of the TabState it came from.
	 */
	private Uri lastRightUriCurrent;

	private FragmentManager fragmentManager;

	/**
	 * Maps tab tag to the QuickLink that created it; showTabContent reads it to rebuild a tab's
	 * home URIs.
	 */
	private HashMap sections;

	/**
	 * URLs queued by fragments through setPendingUrl and opened together by processPendingUrl.
	 */
	private String pendingLeftUrl;

	private String pendingRightUrl;

	/**
	 * If the application has not finished initializing, the activity hands over to StartActivity
	 * and finishes, copying the data of a VIEW intent so an incoming link is not lost.
	 */
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {

		boolean initDone = EyeGuideCFApp.getInstance().isInitialized();
		if (!initDone) {
			Intent startActivityIntent = getIntent();
			Intent newIntent = new Intent(EyeGuideCFApp.getInstance()
					.getApplicationContext(), StartActivity.class);
			if (startActivityIntent != null
					&& startActivityIntent.getAction() != null
					&& startActivityIntent.getAction().equals(
							Intent.ACTION_VIEW)) {
				newIntent.setData(startActivityIntent.getData());
			}
			startActivity(newIntent);
			finish();

		} else {
			// The shutdown receiver is registered once per application instance on the application
			// context and stored in the app, so later activity instances skip registration.
			if (EyeGuideCFApp.getInstance().getShutdownReceiver() == null) {
				shutdownFilter.addAction("EYEGUIDECFACTIVITY_SHUTDOWN");
				ShutdownReceiver receiver = new ShutdownReceiver(this, this);
				getApplicationContext().registerReceiver(receiver,
						shutdownFilter);
				EyeGuideCFApp.getInstance().setShutdownReceiver(receiver);
			}
			// The stacks and maps must exist before setupLayout, because addTab writes tabStates
			// and the first onTabChanged may push onto backStack.
			exitPending = true;
			backStack = new Stack();
			forwardStack = new Stack();
			menuActions = new HashMap();
			tabStates = new HashMap();
			// Read before setupLayout because initTabs decides from it whether the QR scanner tab
			// is created.
			hasQrScanner = CalendarHelper.hasQrScanner(this);

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Read before setupLayout, which sizes the tabs from this rotation.
			rotation = display.getRotation();
			Logger.logInfo("getRotation " + display.getRotation());

			setupLayout();
			// The incoming intent is handled last so every tab and its TabState already exists
			// when the link is routed.
			handleIntent(getIntent());
		}
	}

	/**
	 * Example: six quick links with an unavailable scanner give tabCount 5; if the widget also has
	 * 5 tabs, each gets a TabClickListener with its index, and if a link type was skipped by
	 * initTabs the counts differ and no listeners are attached.
	 */
	private void setupTabClickListeners() {
		int childCount = tabHost.getTabWidget().getTabCount();
		if (childCount == tabCount) {
			for (int i = 0; i < childCount; i++) {
				tabHost.getTabWidget().getChildAt(i)
						.setOnClickListener(new TabClickListener(this, i));
			}
		}
	}

	/**
	 * Pops entries from the top while they would only re-show what is already visible: a
	 * HistoryEntry whose URI matches the shown URI is popped and replayed, and a TabEvent leading
	 * back to the current tab is dropped. It stops at the first other entry or at an entry with a
	 * null URI.
	 */
	private void cleanupBackstack() {
		while (!backStack.isEmpty()) {
			Logger.logInfo("cleanup backstack");
			if (backStack.peek() instanceof HistoryEntry) {
				final HistoryEntry peek = (HistoryEntry) backStack.peek();

				if (peek.getUri() == null) {
					break;
				} else if (dualPane) {
					if (peek.getUri().equals(lastRightUri)

					|| peek.getUri().equals(lastLeftUri)) {
						Logger.logInfo("remove url event");
						// Set on every pass because the replay ends in onTabChanged, which clears
						// the flag; without it the replay would record itself again.
						backNavigating = true;
						backStack.pop();
						restoreEntry(peek);
						continue;
					}
				} else {
					if (peek.getUri().equals(lastRightUriCurrent)) {
						backNavigating = true;
						backStack.pop();
						restoreEntry(peek);
						continue;
					}
				}

			} else if (backStack.peek() instanceof TabEvent
					&& ((TabEvent) backStack.peek()).getPreviousTab()
							.equals(currentTab)) {
				Logger.logInfo("remove tabvent");
				backStack.pop();
				continue;
			}
			break;
		}
	}

	/**
	 * Hidden actions are removed first, then each remaining action overrides the menu item's icon
	 * and title only when it has a non-zero icon id or a non-empty title, and always sets
	 * visibility.
	 */
	private void updateMenuItems() {
		if (optionsMenu != null) {
			removeHiddenMenuItems();
			Collection<ActionMenuItem> collection = menuActions.values();
			for (final ActionMenuItem m : collection) {
				if (m.getIconResId() != 0) {
					optionsMenu.findItem(m.getItemId()).setIcon(m.getIconResId());
				}
				if (!TextUtils.isEmpty(m.getTitle())) {
					optionsMenu.findItem(m.getItemId()).setTitle(m.getTitle());
				}
				optionsMenu.findItem(m.getItemId()).setVisible(m.isVisible());
				if (m.isVisible()) {
				}
			}
			// Any registered action forces a hidden action bar to show so the menu items can be
			// reached.
			if (!collection.isEmpty()) {
				if (actionBar != null
						&& !actionBar.isShowing()) {
					actionBar.show();
				}
			}
		}
	}

	/**
	 * Hiding an action also forgets it, so it must be registered as visible again to reappear; the
	 * iterator's remove is used because the map is changed while it is being walked.
	 */
	private void removeHiddenMenuItems() {
		if (optionsMenu != null) {
			Iterator<Map.Entry<?, ActionMenuItem>> iterator = menuActions.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<?, ActionMenuItem> entry = iterator.next();
				if (!entry.getValue().isVisible()) {
					optionsMenu.findItem(entry.getValue().getItemId()).setVisible(false);
					iterator.remove();
				}
			}
		}
	}

	/**
	 * With no pending deep link, setBanner receives a null id and hides the banner.
	 */
	private void applyPendingDeepLink() {
		DeepLink dl = pendingDeepLink;
		if (dl != null) {
			setBanner(dl.getBannerId(), dl.getLink());
		} else {
			setBanner((String) null, (String) null);
		}
	}

	/**
	 * The right pane's URL wins when both are set; both are cleared only after one is opened.
	 * Example: left "a" and right "b" open "b" and clear both, while two empty values leave the
	 * fields unchanged.
	 */
	private void processPendingUrl() {

		String pu = pendingLeftUrl;

		if (!TextUtils.isEmpty(pendingRightUrl)) {
			pu = pendingRightUrl;
		}

		if (!TextUtils.isEmpty(pu)) {
			CalendarHelper.openUrl(pu, this);
			pendingLeftUrl = null;
			pendingRightUrl = null;
		}
	}

	/**
	 * Phones are locked to portrait unless a hall plan is shown; tablets always follow the sensor.
	 */
	private void updateOrientation() {
		if (leftFragment != null && leftFragment instanceof HallPlanFragment) {
			leftFullScreen = true;
		} else if (rightFragment != null
				&& rightFragment instanceof HallPlanFragment) {
			leftFullScreen = true;
		} else {
			leftFullScreen = false;
		}
		if (!DeviceUtils.isTablet() && !leftFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Logger.logInfo("setOrientation portrait");
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			Logger.logInfo("setOrientation sensor");
		}

		// The tab bar is hidden only on a phone showing a hall plan while the last configuration
		// change reported landscape.
		if (!DeviceUtils.isTablet()
				&& leftFullScreen && configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			tabWidget.setVisibility(View.GONE);

		} else {
			tabWidget.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Builds a tab indicator from the tab_indicator layout. A width or height of 0 or less keeps
	 * the value from the layout XML, and positive values are rounded, e.g. 216.4 becomes 216.
	 * Every tab uses the TabHost's own tabcontent as content, because the fragments are placed by
	 * this activity in left_layout and right_layout.
	 */
	private TabHost.TabSpec createTabSpec(String tabName, String label,
										  Drawable icon, float w, float h) {

		TabHost.TabSpec spec = this.tabHost.newTabSpec(tabName);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.tab_indicator, tabWidget, false);

		TextView text = (TextView) view
				.findViewById(R.id.tab_indicator_text);
		text.setText(label);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.tab_indicator_icon);
		imageView.setImageDrawable(icon);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (w > 0.0F) {
			lp.width = Math.round(w);
		}
		if (h > 0.0F) {
			lp.height = Math.round(h);
		}
		view.setLayoutParams(lp);

		spec.setIndicator(view);
		spec.setContent(android.R.id.tabcontent);

		return spec;
	}


	/**
	 * Replays a history entry through the normal start path, so it is routed to its stored tab and
	 * side like a fresh request.
	 */
	private void restoreEntry(HistoryEntry he) {

		startFragmentWithOptions(he.getUri(), he.isLeft(), he.isFromLeft(), he.getArguments(),
				he.getTab());

	}

	/**
	 * Only the first QuickLink for a tag is kept in sections.
	 */
	private void addTab(QuickLink menuItem, float w, float h, String tabName,
						int iconResId, Uri uri) {



		if (!sections.containsKey(tabName)) {
			sections.put(tabName, menuItem);
		}
		// During a configuration change the existing TabState is kept, so each tab keeps its URIs
		// and saved state across rotation; otherwise the tab starts with the given URI on the
		// right side as its current URI.
		if (!configChanging) {
			tabStates.put(tabName, new TabState(tabName));
			((TabState) this.tabStates.get(tabName)).setRightUri(uri);
			((TabState) this.tabStates.get(tabName)).setCurrentUri(((TabState) this.tabStates.get(tabName)).getRightUri());
		}
		TabHost.TabSpec spec = createTabSpec(tabName, menuItem.getTitle(),
				getResources().getDrawable(iconResId), w, h);

		this.tabNames.add(tabName);
		this.tabHost.addTab(spec);
	}

	/**
	 * The id must parse to a non-negative int to show a banner: null, empty, non-numeric or
	 * negative ids hide it. A failure in onBannerShown is only logged. The banner reacts to clicks
	 * only when an action is given.
	 */
	private void setBanner(String id, String action) {
		// kept so that a configuration change shows the same banner again
		this.bannerId = id;
		this.bannerUrl = action;
		if (TextUtils.isEmpty(id)) {
			setBannerVisible(false);
			return;
		}
		Integer bannerId = -1;
		try {
			bannerId = Integer.parseInt(id);
		} catch (Exception e) {
			Logger.logException(e);
		}
		if (bannerId < 0) {
			setBannerVisible(false);
			return;
		}
		this.bannerView.setBanner(Integer.parseInt(id));
		setBannerVisible(true);
		try {
			AppInitializer.getInstance().onBannerShown(id);
		} catch (Exception e) {
			Logger.logException(e);
		}
		if (!TextUtils.isEmpty(action)) {
			LinkClickListener clicklistener = new LinkClickListener(this, id,
					action);
			this.bannerView.setOnClickListener(clicklistener);
		} else {
			this.bannerView.setClickable(false);
		}
	}

	/**
	 * Maps a QuickLinkType name to a tab tag, e.g. "MAP" gives "map". It returns null for empty
	 * input, for names valueOf rejects and for types without a case here, so WCFINDER gives null
	 * even though initTabs creates a "wcfinder" tab.
	 */
	public static String sectionTabName(String ctypestring) {
		String result = null;
		QuickLinkType cType;

		if (TextUtils.isEmpty(ctypestring)) {
			return result;
		}

		try {
			cType = QuickLinkType.valueOf(ctypestring);
		} catch (Exception e) {
			Logger.logException(e);
			return result;
		}

		switch (cType) {
			default:
				break;
			case CATALOG:
				result = "katalog";
				break;
			case HIGHLIGHTS:
				result = "highlights";
				break;
			case MAP:
				result = "map";
				break;
			case SEARCH:
				result = "search";
				break;
			case HTML_FAVORITES:
				result = "favorites";
				break;
			case INFO:
				result = "info";
				break;
			case QRSCANNER:
				result = "qr_scan";
				break;
			case QUICKLINKS:
				result = "quicklinks";
				break;
		}

		return result;

	}

	/**
	 * Resets a tab to its home content by rebuilding its URIs from the QuickLink stored in
	 * sections, as initTabs does. onTabChanged calls it with switchtab false so the two methods do
	 * not call each other again; "quicklinks" keeps its URIs unchanged.
	 */
	void showTabContent(String ctypestring, boolean switchtab) {

		QuickLink ql = (QuickLink) sections.get(ctypestring);
		if (ctypestring.equalsIgnoreCase("katalog")) {
			((TabState) tabStates.get("katalog")).setLeftUri(AppUris.indexUri(ql));
			((TabState) tabStates.get("katalog")).setRightUri(AppUris.baseUri());
		} else if (ctypestring.equalsIgnoreCase("highlights")) {
			((TabState) tabStates.get("highlights")).setLeftUri(
					AppUris.highlightsUri(ql));
			((TabState) tabStates.get("highlights")).setRightUri(
					AppUris.baseUri());
		} else if (ctypestring.equalsIgnoreCase("map")) {

			((TabState) tabStates.get("map"))
					.setRightUri(AppUris.regionUri("0", ql.getTarget(), ""));
		} else if (ctypestring.equalsIgnoreCase("wcfinder")) {

			((TabState) tabStates.get("wcfinder"))
					.setRightUri(AppUris.promoUri("0", ql.getTarget()));
		} else if (ctypestring.equalsIgnoreCase("favorites")) {

			((TabState) tabStates.get("favorites"))
					.setLeftUri(AppUris.cardUri(EyeGuideCFApp.getInstance().uriParamTitle,
							ql.getTarget()));
			((TabState) tabStates.get("favorites"))
					.setRightUri(AppUris.baseUri());
		} else if (ctypestring.equalsIgnoreCase("quicklinks")) {
		} else if (ctypestring.equalsIgnoreCase("qr_scan")) {
			((TabState) tabStates.get("qr_scan")).setRightUri(AppUris.tagUri());
		} else if (ctypestring.equalsIgnoreCase("info")) {

			((TabState) tabStates.get("info")).setLeftUri(AppUris.ihomeUri(ql));
			((TabState) tabStates.get("info")).setRightUri(AppUris.baseUri());
		} else if (ctypestring.equalsIgnoreCase("search")) {

			((TabState) tabStates.get("search"))
					.setLeftUri(AppUris.forumUri("", ql.getTarget()));
			((TabState) tabStates.get("search"))
					.setRightUri(AppUris.baseUri());
		}

		if (switchtab) {
			onTabChanged(ctypestring);
		}
		// Runs after the reset so back-stack entries that point at the tab's new home content are
		// dropped.
		cleanupBackstack();
	}

	private void setBannerVisible(boolean visible) {
		this.bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only VIEW intents whose scheme equals the app's URI scheme are handled. The config host
	 * applies a test configuration and asks for a manual restart; any other host is opened on the
	 * right side, after reporting an optional beacon action id together with the URI.
	 */
	private void handleIntent(Intent i) {

		if (i != null) {
			String action = i.getAction();
			if (action != null && action.equals(Intent.ACTION_VIEW)) {
				Uri uri = i.getData();
				if (uri != null) {
					String scheme = uri.getScheme();
					if (scheme.equals(EyeGuideCFApp.getInstance().uriSchema)) {
						String host = uri.getHost();
						if (host.equals(getString(R.string.uri_host_config))) {
							EyeGuideCFApp.getInstance().handleUpdateUri(
									uri);
							Toast.makeText(getApplicationContext(),
									"Test config set! Restart app manualy",
									Toast.LENGTH_LONG).show();

						} else {
							if (i.getExtras() != null) {
								String beaconActionId = i.getExtras().getString(
										"beaconActionId");
								if (beaconActionId != null) {
									AppInitializer.getInstance().onBeaconAction(beaconActionId,
											uri.toString());
								}
							}
							startFragment(uri, false);
						}
					}
				}
			}
		}
	}


	/**
	 * Tints the icon of the tab whose tag matches with the secondary color and all other icons
	 * white; SRC_IN replaces the icon's colors while keeping its transparency, and the filter is
	 * cleared first so no earlier tint remains.
	 */
	private void highlightTabIcon(String highlightTab) {
		if (!TextUtils.isEmpty(highlightTab)) {
			Drawable icon;
			for (int i = 0; i < tabWidget.getTabCount(); i++) {
				ImageView iv = (ImageView) tabWidget.getChildAt(i).findViewById(
						R.id.tab_indicator_icon);
				if (iv != null) {
					icon = iv.getDrawable();
				} else {
					icon = null;
				}
				if (icon != null) {
					if (tabNames.get(i).equalsIgnoreCase(highlightTab)) {
						icon.setColorFilter(null);
						icon.setColorFilter(this.getResources().getColor(
								R.color.secondary_color), PorterDuff.Mode.SRC_IN);
					} else {
						icon.setColorFilter(null);
						icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
					}
					icon.invalidateSelf();
				}
			}
		}
	}


	/**
	 * Renders a tab with both panes: each side gets a new fragment only when its URI changed or a
	 * rotation or back navigation forces it, and history entries and tab events are pushed
	 * according to the request flags.
	 */
	private void showTabInDualPane(String tab) {

		Uri leftUri;
		Uri rightUri;

		Fragment fragLeft = null;
		Fragment fragRight = null;
		boolean addBackstackLeft;
		boolean addBackstackRight;
		boolean newUriOnLeftSide;
		HistoryEntry hisLeft = null;
		HistoryEntry hisRight = null;

		// These tabs show only the right pane; forgetting both last URIs makes the next tab
		// rebuild both sides, and the left fragment is removed.
		if (tab.equals("map")
				|| tab.equals("qr_scan")
				|| tab.equals("quicklinks")
				|| tab.equals("wcfinder")) {
			lastRightUri = null;
			lastLeftUri = null;
			if (leftFragment != null) {
				fragmentManager.beginTransaction().remove(leftFragment).commitAllowingStateLoss();
			}
		}

		leftUri = ((TabState) tabStates.get(tab)).getLeftUri();
		rightUri = ((TabState) tabStates.get(tab)).getRightUri();

		// When the requested URI equals the tab's left URI, the new content is on the left and
		// only a left history entry is recorded; otherwise only a right one is.
		if (pendingUri != null) {
			if (pendingUri.equals(leftUri)) {
				newUriOnLeftSide = true;
				Logger.logInfo("+++  new Uri on left side");
			} else {
				newUriOnLeftSide = false;
				Logger.logInfo("+++  new Uri on right side");
			}
		} else {
			newUriOnLeftSide = false;
		}

		// A side is rebuilt only when its URI differs from the one it last showed; e.g. returning
		// to "katalog" with an unchanged index URI keeps the existing left fragment.
		if (leftUri != null && lastLeftUri != null) {
			if (leftUri.equals(lastLeftUri)) {
				addBackstackLeft = false;
				Logger.logInfo("currentUriLeft equals lastUriLeft");
			} else {
				addBackstackLeft = true;
			}
		} else {
			addBackstackLeft = true;
		}

		if (rightUri != null && lastRightUri != null) {
			if (rightUri.equals(lastRightUri)) {
				addBackstackRight = false;
				Logger.logInfo("currentUriRight equals lastUriRight");
			} else {
				addBackstackRight = true;
			}
		} else {
			addBackstackRight = true;
		}

		if (rightUri != null) {
			rightUri.getHost().equals(EyeGuideCFApp.getInstance().uriHostImage);
		}

		// setupLayout removed both fragments during a rotation, so both sides have to be
		// recreated.
		if (configChanging) {
			addBackstackLeft = true;
			addBackstackRight = true;
		}

		if (backNavigating) {
			addBackstackRight = true;
		}

		if (addBackstackLeft && leftUri != null) {
			try {
				Bundle arguments = null;
				// A plain tab switch resets the side's saved arguments and state; during a start
				// request or rotation they are kept, so the fragment receives the extras from
				// startFragmentWithOptions or its earlier state.
				if (!configChanging && !fragmentStarting) {
					((TabState) tabStates.get(tab))
							.resetLeftArguments();
					((TabState) tabStates.get(tab))
							.resetLeftState();
					((TabState) tabStates.get(tab))
							.rememberLeftUri();
				}
				arguments = ((TabState) tabStates.get(tab)).getLeftArguments();
				fragLeft = FragmentFactory.createFragment(leftUri);
				// If the factory fails, the exception is logged and the fragment stays null, which
				// leaves that pane unchanged.
				fragLeft.getArguments().putAll(arguments);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		if (addBackstackRight && rightUri != null) {
			try {
				Bundle arguments = null;
				if (!configChanging && !fragmentStarting) {
					((TabState) tabStates.get(tab))
							.resetRightArguments();
					((TabState) tabStates.get(tab))
							.resetRightState();
					((TabState) tabStates.get(tab))
							.rememberRightUri();
				}
				arguments = ((TabState) tabStates.get(tab)).getRightArguments();
				fragRight = FragmentFactory.createFragment(rightUri);
				fragRight.getArguments().putAll(arguments);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		BackstackEntry tabEvent = null;
		// A tab event is only built when the tab actually changes; it records the tab to return
		// to.
		if (!tab.equals(currentTab)) {
			tabEvent = new TabEvent(currentTab, tab);
		}

		if (tab.equals("map") || tab.equals("qr_scan")
				|| tab.equals("quicklinks") || tab.equals("wcfinder")) {
			leftLayout.setVisibility(View.GONE);
		} else {
			leftLayout.setVisibility(View.VISIBLE);
		}
		if (fragLeft != null) {
			FragmentTransaction ft = this.fragmentManager.beginTransaction();
			if (leftFragment != null) {
				ft.remove(leftFragment).add(R.id.left_layout, fragLeft);
			} else {
				ft.add(R.id.left_layout, fragLeft);
			}
			leftFragment = fragLeft;
			if (leftFragment instanceof BaseFragment) {
				((BaseFragment) leftFragment).setShown(true);
			}
			// Left history is recorded only for a fresh start request whose new URI landed on the
			// left.
			if (!configChanging && fragmentStarting && newUriOnLeftSide) {
				Uri dl = ((TabState) tabStates.get(tab)).getPreviousLeftUri();

				hisLeft = new HistoryEntry(leftUri, dl, true, tab, fromLeftPane);
				hisLeft.setArguments(((TabState) tabStates.get(tab)).getLeftState());
				hisLeft.setPreviousTab(currentTab);
				hisLeft.setActionBarShowing(actionBar != null
						&& actionBar.isShowing());
			}
			lastLeftUri = leftUri;
			ft.commit();
		} else {
			Logger.logInfo("onTabChanged fragLeft is null");
		}
		if (fragRight != null) {
			FragmentTransaction ft = this.fragmentManager.beginTransaction();
			if (rightFragment != null) {
				ft.replace(R.id.right_layout, fragRight);
			} else {
				ft.add(R.id.right_layout, fragRight);
			}
			rightFragment = fragRight;
			// A ListFragment on the right never creates a history entry.
			if (!fragRight.getClass().equals(ListFragment.class)) {
				if (!configChanging && fragmentStarting) {
					if (!newUriOnLeftSide) {
						Uri dl = ((TabState) tabStates.get(tab))
								.getPreviousRightUri();

						hisRight = new HistoryEntry(rightUri, dl, false, tab,
								fromLeftPane);
						hisRight.setArguments(((TabState) tabStates.get(tab))
								.getRightState());
						hisRight.setPreviousTab(currentTab);
						hisRight.setActionBarShowing(actionBar
								.isShowing());
					}
				}
			}
			lastRightUri = rightUri;
			ft.commit();
		} else {
			Logger.logInfo("onTabChanged fragRight is null");
		}

		// Tab events are recorded only for switches made by the user, not for start requests or
		// replays.
		if (!fragmentStarting && !backNavigating && tabEvent != null) {
			backStack.push(tabEvent);
			Logger.logInfo("backstack push tabevent");
		}

		if (!backNavigating && hisLeft != null) {
			// Skips pushing an entry equal to the top of the stack, so repeating the same
			// navigation adds one entry.
			if (backStack.isEmpty()
					|| (!backStack.isEmpty() && !backStack.peek().equals(
					hisLeft))) {
				backStack.push(hisLeft);
				Logger.logInfo("backstack push " + hisLeft.getDescription().toString());
			}
		}

		// When a right-side entry comes from a left-pane click within the same tab, right-side
		// entries on top are popped and the new entry's back URI is set to each popped URI in
		// turn, ending with the deepest one. Example: opening three exhibitors from one list
		// leaves one right entry whose back URI is the first exhibitor's.
		if (hisRight != null
				&& !backStack.isEmpty() && fromLeftPane && !backNavigating) {

			while (!backStack.isEmpty()) {
				if (backStack.peek() instanceof HistoryEntry) {
					if (!((HistoryEntry) backStack.peek()).isLeft()
							&& tab.equals(currentTab)) {
						HistoryEntry sb = (HistoryEntry) backStack.pop();
						hisRight.setBackUri(sb.getUri());
						Logger.logInfo("backstack remove 5 "
								+ sb.getDescription().toString());
					} else {
						break;
					}
				} else {
					break;
				}
			}
		}
		if (!backNavigating && hisRight != null) {
			if (backStack.isEmpty()
					|| (!backStack.isEmpty() && !backStack.peek().equals(
					hisRight))) {
				backStack.push(hisRight);
				Logger.logInfo("backstack push " + hisRight.getDescription().toString());
			}
		}
	}

	/**
	 * Renders a tab with only left_layout: the tab's current URI is shown there, and isLeftActive
	 * decides which side of the TabState supplies and resets the arguments.
	 */
	private void showTabInSinglePane(String tab) {
		boolean addBackstack = true;
		boolean left = false;
		Uri uri = null;
		TabEvent tabEvent = null;
		Fragment newFragment = null;
		HistoryEntry hi = null;

		left = ((TabState) tabStates.get(tab)).isLeftActive();
		uri = ((TabState) tabStates.get(tab)).getCurrentUri();

		// Compared with the URI last shown in single-pane mode; an unchanged URI keeps the
		// existing fragment unless a rotation forces a rebuild.
		if (uri != null && lastRightUriCurrent != null) {

			if (uri.equals(lastRightUriCurrent)) {
				addBackstack = false;
				Logger.logInfo("currentUriRight equals lastUriRight");
			} else {
				addBackstack = true;
			}
		} else {
			addBackstack = true;
		}

		if (configChanging) {
			addBackstack = true;
		}

		leftLayout.setVisibility(View.VISIBLE);
		if (addBackstack && uri != null) {
			try {
				Bundle arguments = null;
				if (left) {
					if (!configChanging && !fragmentStarting) {
						((TabState) tabStates.get(tab))
								.resetLeftArguments();
						((TabState) tabStates.get(tab))
								.resetLeftState();
						((TabState) tabStates.get(tab))
								.rememberLeftUri();
					}
					arguments = ((TabState) tabStates.get(tab)).getLeftArguments();
				} else {
					if (!configChanging && !fragmentStarting) {
						((TabState) tabStates.get(tab))
								.resetRightArguments();
						((TabState) tabStates.get(tab))
								.resetRightState();
						((TabState) tabStates.get(tab))
								.rememberRightUri();
					}
					arguments = ((TabState) tabStates.get(tab)).getRightArguments();
				}
				newFragment = FragmentFactory.createFragment(uri);
				newFragment.getArguments().putAll(arguments);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		// onBackKey sets "dontChangeTab" when restoring into another tab; the fragment is then
		// created but not placed, and the key is removed so it is not passed on to the fragment.
		boolean change = true;
		if (newFragment != null) {
			if (newFragment.getArguments().containsKey("dontChangeTab")) {
				newFragment.getArguments().remove("dontChangeTab");
				change = false;
			}
		}
		// The outgoing left fragment is told it is leaving, except during back navigation, where
		// onBackKey has already done so.
		if (!backNavigating && leftFragment instanceof BaseFragment) {
			((BaseFragment) leftFragment).onLeave();
		}
		if (!tab.equals(currentTab)) {
			tabEvent = new TabEvent(currentTab, tab);
		}
		if (newFragment != null) {
			if (change) {
				// commitAllowingStateLoss lets the swap go through even after the activity state
				// has been saved.
				if (leftFragment != null) {
					fragmentManager.beginTransaction().remove(leftFragment)
							.add(R.id.left_layout, newFragment).commitAllowingStateLoss();
				} else {
					fragmentManager.beginTransaction().add(R.id.left_layout, newFragment).commitAllowingStateLoss();
				}
				leftFragment = newFragment;
			}
			if (leftFragment instanceof BaseFragment) {
				((BaseFragment) leftFragment).setShown(true);
			}
			// A switch to another tab records that tab's previous URI and the previous tab's left
			// arguments; a change within the tab records the URI shown so far as the back URI,
			// together with the tab's left state.
			if (!configChanging && fragmentStarting) {
				if (!currentTab.equalsIgnoreCase(tab)) {
					Uri dl = ((TabState) tabStates.get(tab))
							.getPreviousUri();
					hi = new HistoryEntry(uri, dl, true, tab, fromLeftPane);
					hi.setArguments(((TabState) tabStates
							.get(currentTab)).getLeftArguments());
					hi.setPreviousTab(currentTab);
					hi.setActionBarShowing(actionBar != null
							&& actionBar.isShowing());
				} else {
					hi = new HistoryEntry(uri, lastRightUriCurrent, true, tab,
							fromLeftPane);
					hi.setArguments(((TabState) tabStates.get(tab))
							.getLeftState());
					hi.setPreviousTab(currentTab);
					hi.setActionBarShowing(actionBar != null
							&& actionBar.isShowing());
				}

			}

			if (left) {
				lastLeftUri = uri;
			} else {
				lastRightUri = uri;
			}
			// Stored both here and as the tab's current URI so the next visit to the tab can
			// detect an unchanged URI.
			lastRightUriCurrent = uri;
			((TabState) tabStates.get(tab)).setCurrentUri(lastRightUriCurrent);
		} else {
			Logger.logInfo("onTabChanged fragLeft is null");
		}

		if (!fragmentStarting && !backNavigating && tabEvent != null) {
			backStack.push(tabEvent);
			Logger.logInfo("backstack push tabevent");
		}

		if (!backNavigating && hi != null) {
			if (backStack.isEmpty()
					|| (!backStack.isEmpty() && !backStack.peek().equals(hi))) {
				backStack.push(hi);
				if (0 != 0) {
					backStack.push(null);
				}
				Logger.logInfo("backstack push " + hi.getDescription().toString());
			}
		}
	}

	/**
	 * Only applies when both sides have a URI: an image host on the right makes the left side
	 * active, and so does back navigation on "favorites" to its left URI; nothing here sets the
	 * left side inactive.
	 */
	private void prepareTabState(String tab) {
		Uri leftUri = ((TabState) tabStates.get(tab)).getLeftUri();
		Uri rightUri = ((TabState) tabStates.get(tab)).getRightUri();

		if (leftUri != null && rightUri != null) {
			if (rightUri
					.getHost()
					.equalsIgnoreCase("image")) {
				((TabState) tabStates.get(tab)).setLeftActive(true);
			}
			if (tab.equalsIgnoreCase("favorites")) {
				if (backNavigating) {
					if (pendingUri != null && pendingUri.equals(leftUri)) {
						((TabState) tabStates.get(tab)).setLeftActive(true);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the whole view tree: existing fragments are removed before setContentView, because
	 * their containers are replaced.
	 */
	private void setupLayout() {

		float min = DeviceUtils.getScreenSizeInches();

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (leftFragment != null) {
			ft.remove(leftFragment);
			leftFragment = null;
		}
		if (rightFragment != null) {
			ft.remove(rightFragment);
			rightFragment = null;
		}
		ft.commit();

		// Example: a 7-inch screen in landscape gets the dual layout, the same screen in portrait
		// gets the tab layout, and a 5-inch screen always gets the tab layout.
		if ((min > 6.5F) && DeviceUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.master_detail_dual);
			Logger.logInfo("using master_detail_dual");
		} else {
			setContentView(R.layout.tabs_activity);
		}

		// Dual-pane mode follows the inflated layout, so a layout resource without a visible
		// right_layout gives single-pane mode even on large screens.
		if ((findViewById(R.id.right_layout) != null)
				&& findViewById(R.id.right_layout).getVisibility() == View.VISIBLE) {
			dualPane = true;
			Logger.logInfo("is dual pane");
		} else {
			dualPane = false;
		}

		this.bannerView = (BannerView) findViewById(R.id.image_banner_right);

		LinearLayout container = (LinearLayout) findViewById(R.id.tab_container);
		if (container != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				container.getLayoutTransition().enableTransitionType(
						LayoutTransition.CHANGING);
			}
		}

		this.leftLayout = ((FrameLayout) findViewById(R.id.left_layout));

		initTabs();

		setBanner(getIntent().getStringExtra(
				EyeGuideCFApp.getInstance().uriParamBannerId), getIntent()
				.getStringExtra(EyeGuideCFApp.getInstance().uriParamBannerDest));

		// The last tab is selected before the listener is registered, so this selection does not
		// trigger onTabChanged.
		this.tabHost.setCurrentTab(tabNames.size() - 1);

		this.tabHost.setOnTabChangedListener(this);

		// On first creation the start tab comes from the "startController" setting and falls back
		// to "katalog"; after a rotation the previous tab is kept.
		if (currentTab == null) {
			currentTab = sectionTabName(EyeGuideCFApp.getInstance()
					.getUiCustom()
					.getValue("startController", null));
			if (currentTab == null) {
				currentTab = "katalog";
			}
		}

		// Selecting another tag makes TabHost call onTabChanged; when the tag is already selected
		// it must be called directly, so the start tab is rendered exactly once.
		if (!this.tabHost.getCurrentTabTag().equals(currentTab)) {
			this.tabHost.setCurrentTabByTag(currentTab);
		} else {
			onTabChanged(currentTab);
		}
	}

	/**
	 * Creates one tab per quick link whose type has a case in the switch, and stores each tab's
	 * initial URI.
	 */
	private void initTabs() {
		Logger.logInfo("initTabs");

		tabHost = (TabHost) findViewById(R.id.tabhost);
		this.tabHost.setup();

		this.tabNames = new ArrayList<String>();

		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabWidget.setDividerDrawable(null);

		int displayWidth = EyeGuideCFApp.getInstance().getDisplayMetrics().widthPixels;
		int displayHeight = EyeGuideCFApp.getInstance().getDisplayMetrics().heightPixels;

		QuickLink[] qls = AppUtils.loadControllerInfos();
		tabCount = qls.length;
		// Only one scanner link is subtracted, because of the break.
		for (QuickLink link : qls) {
			if (link.getType() == QuickLinkType.QRSCANNER && !hasQrScanner) {
				tabCount--;
				break;
			}
		}

		if (sections == null) {
			sections = new HashMap(tabCount);
		}

		float minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, EyeGuideCFApp.getInstance()
				.getDisplayMetrics());
		float maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, EyeGuideCFApp.getInstance()
				.getDisplayMetrics());

		// Each tab gets an even share of the display dimension, clamped to 60–100 dp. Example:
		// 1080 px wide, 5 tabs and density 3 give 216 px, between 180 and 300, so 216 is used.
		// With no links the share is infinite and the maximum is used.
		float defTabWidth = displayWidth * 1.0F / this.tabCount;
		float defTabHeight = displayHeight * 1.0F / this.tabCount;
		float width;
		if (rotation == 0 || rotation == 2) {
			width = Math.min(Math.max(defTabWidth, minWidth), maxWidth);
		} else {
			width = Math.min(Math.max(defTabHeight, minWidth), maxWidth);
		}

		for (QuickLink ql : qls) {

			switch (ql.getType()) {
				default:
					break;
				case CATALOG:
					addTab(ql, width, 0.0F, "katalog",
							R.drawable.uibar_home, AppUris.indexUri(ql));
					break;
				case HIGHLIGHTS:
					addTab(ql, width, 0.0F, "highlights",
							R.drawable.uibar_highlights, AppUris.highlightsUri(ql));
					break;
				case MAP:
					addTab(ql, width, 0.0F, "map", R.drawable.uibar_karte,
							AppUris.regionUri("0", ql.getTarget(), ""));
					break;
				case WCFINDER:
					addTab(ql, width, 0.0F, "wcfinder", R.drawable.uibar_wc,
							AppUris.promoUri("0", ql.getTarget()));
					break;
				case SEARCH:
					addTab(ql, width, 0.0F, "search", R.drawable.uibar_suche,
							AppUris.forumUri("", ql.getTarget()));
					break;
				case HTML_FAVORITES:
					addTab(ql, width, 0.0F, "favorites", R.drawable.uibar_fav,
							AppUris.cardUri(EyeGuideCFApp.getInstance().uriParamTitle, ql.getTarget()));
					break;
				case INFO:
					addTab(ql, width, 0.0F, "info", R.drawable.uibar_info,
							AppUris.ihomeUri(ql));
					break;
				case QRSCANNER:
					if (hasQrScanner) {
						addTab(ql, width, 0.0F, "qr_scan",
								R.drawable.uibar_qr, AppUris.tagUri());
					}
					break;
				case QUICKLINKS:
					addTab(ql, width, 0.0F, "quicklinks",
							R.drawable.uibar_quicklink, AppUris.quicklinksUri(ql));
					break;
			}
		}
		// Runs after every tab has been added, so the tab count check compares the final numbers.
		setupTabClickListeners();
	}

	/**
	 * Opens a URI as if clicked in the left pane, with no extras and no tab given, so the target
	 * tab is chosen from the fragment class.
	 */
	@Override
	public void startFragment(Uri uri, boolean entityToLeft) {
		startFragmentWithOptions(uri, entityToLeft, true, null, "");
	}

	@Override
	public void startFragmentFromLeft(Uri uri, boolean entityToLeft,
									  boolean isLeftFragment) {
		startFragmentWithOptions(uri, entityToLeft, isLeftFragment, null, "");
	}

	/**
	 * Resolves a URI either to a tab switch or to a fragment class. The class decides the target
	 * tab and side, dialogs are shown at once, and anything else is stored in the tab's state
	 * before the tab is rendered.
	 */
	@Override
	public void startFragmentWithOptions(Uri uri, boolean entityToLeft,
										 boolean isLeftFragment, Bundle extras, String tab) {
		String host = null;
		String scheme = null;
		String switchTabString = null;
		Class fragmentClass = null;

		if (uri != null) {
			Logger.logInfo("onStartEgcfFragment " + uri.toString()
					+ " startLeft " + entityToLeft + " fromLeft "
					+ isLeftFragment + " tab " + tab);
			fragmentStarting = true;

			try {
				host = uri.getHost();
				scheme = uri.getScheme();
				if (scheme.equalsIgnoreCase(EyeGuideCFApp.getInstance().uriSchema)
						&& host.equalsIgnoreCase(EyeGuideCFApp.getInstance().uriHostSwitchTab)) {
					switchTabString = EgcfFragmentActivity.sectionTabName(uri
							.getQueryParameter(EyeGuideCFApp.getInstance().uriParamControllerType));
					// Switch-tab links with a type that sectionTabName does not map are ignored.
					if (TextUtils.isEmpty(switchTabString)) {
						Logger.logInfo("onStartEgcfFragment unknown tab");
						return;
					}
				} else {
					fragmentClass = FragmentFactory.getFragmentClass(scheme, host,
							uri);
					if (fragmentClass == null) {
						Logger.logInfo("onStartEgcfFragment newFragment null");
						return;
					}
				}
			} catch (Exception e) {
				// An IOException from resolving the URI means an unsupported feature and is
				// reported to the user; every failure ends the request without changing any tab.
				if (e instanceof IOException) {
					Toast.makeText(this,
							R.string.not_supported_fature_text, Toast.LENGTH_LONG)
							.show();
				}
				Logger.logException(e);
				return;
			}

			fromLeftPane = isLeftFragment;

			if (switchTabString != null) {
				onTabChanged(switchTabString);

			} else {
				// Set before the tab change so dual-pane rendering can tell which side received
				// this URI.
				pendingUri = uri;

				if (fragmentClass.equals(HallPlanFragment.class)) {
					tab = "map";
					entityToLeft = false;
				} else if (fragmentClass.equals(DialogScreen.class)) {
					tab = "wcfinder";
					entityToLeft = false;
				} else if (fragmentClass.equals(FavoritesSearchFragment.class)
						|| fragmentClass.equals(FavoritesFragment.class)
						|| fragmentClass.equals(HighlightFragment.class)) {
					tab = "favorites";
				} else if (fragmentClass.equals(DialogContentFragment.class)) {

					// Dialog fragments are shown at once and never enter tab state or history.
					try {
						DialogFragment df = (DialogFragment) FragmentFactory
								.createFragment(uri);
						df.show(fragmentManager, "dialog");
					} catch (Exception e) {
						if (e instanceof IOException) {
							Toast.makeText(this,
									R.string.not_supported_fature_text, Toast.LENGTH_LONG)
									.show();
						}
						Logger.logException(e);
					}
					return;
				} else if (fragmentClass.equals(CatalogFragment.class)
						|| fragmentClass.equals(ArticleFragment.class)
						|| fragmentClass.equals(EntityListFragment.class)
						|| fragmentClass.equals(RssViewerFragment.class)) {
					tab = "katalog";
					entityToLeft = true;
				} else if (fragmentClass
						.equals(CalendarEventFragment.class)) {
					tab = "katalog";
					entityToLeft = false;
				} else if (fragmentClass
						.equals(de.teldatix.android.eyeguidecf.fragments.detail.FavoritesFragment.class)
						|| fragmentClass.equals(ExhibitorDetailFragment.class)
						|| fragmentClass.equals(PersonDetailsFragment.class)
						|| fragmentClass.equals(TalkDetailsFragment.class)
						|| fragmentClass.equals(PageFragment.class)
						|| fragmentClass.equals(
						ProductDetailsFragment.class)) {
					tab = "katalog";
					entityToLeft = false;
				} else {
					if (fragmentClass.equals(EntityListFragment.class)
							|| fragmentClass.equals(WordSearchFragment.class)) {
						entityToLeft = true;
					}
					// A caller-given "qr_scan" tab is kept; otherwise the request stays in the
					// current tab, except that the map tab sends it to "katalog".
					if (!TextUtils.isEmpty(tab) && tab.equals("qr_scan")) {
						if (tab.equals("qr_scan")) {

						}
					} else {
						if (tabHost.getCurrentTabTag().equals("map")) {
							tab = "katalog";
						} else {
							tab = tabHost.getCurrentTabTag();
						}
					}
				}

				if (!backNavigating) {
					if (leftFragment instanceof BaseFragment) {
						((BaseFragment) leftFragment).onLeave();
					}
				}

				// The URI replaces the chosen side of the tab's state and that side's arguments
				// are reset before the extras are merged in, so extras from an earlier request do
				// not carry over.
				if (entityToLeft) {
					((TabState) tabStates.get(tab))
							.setLeftUri(uri);
					((TabState) tabStates.get(tab))
							.resetLeftArguments();
					if (extras != null) {
						((TabState) tabStates.get(tab))
								.getLeftArguments().putAll(extras);
					}
				} else {
					((TabState) tabStates.get(tab))
							.setRightUri(uri);
					((TabState) tabStates.get(tab))
							.resetRightArguments();
					if (extras != null) {
						((TabState) tabStates.get(tab)).getRightArguments()
								.putAll(extras);
					}
				}

				((TabState) tabStates.get(tab)).setLeftActive(
						entityToLeft);

				// TabHost does not report re-selecting the current tab, so onTabChanged is called
				// directly in that case.
				if (tabHost.getCurrentTabTag().equals(tab)) {
					onTabChanged(tab);
				} else {
					tabHost.setCurrentTabByTag(tab);
				}
			}
		}
	}

	@Override
	protected boolean isTitleShown() {
		return false;
	}

	@Override
	protected boolean isSearchEnabled() {
		return false;
	}

	@Override
	public int getRotation() {
		return rotation;
	}

	/**
	 * Always consumes the key. A TabEvent switches back to the previous tab; a HistoryEntry is
	 * replayed with flags asking the fragment to restore its state, and its tab is then selected
	 * if it differs.
	 */
	@Override
	public boolean onBackKey() {

		HistoryEntry hi = null;

		if (backStack.empty()) {
			if (exitPending) {
				exitPending = false;
				Toast.makeText(this, getString(R.string.quit_message),
						Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
		} else {
			backNavigating = true;
			if (leftFragment instanceof BaseFragment) {
				((BaseFragment) leftFragment).onLeave();
			}

			BackstackEntry entry = (BackstackEntry) backStack.pop();

			if (entry instanceof TabEvent) {
				String tab = ((TabEvent) entry).getPreviousTab();
				if (!this.tabHost.getCurrentTabTag().equals(tab)) {

					this.tabHost.setCurrentTabByTag(tab);
				}
			} else {
				hi = (HistoryEntry) entry;
				String tab = hi.getPreviousTab();
				// Marks an entry whose URI is the base URI, which the dual-pane special case below
				// uses.
				boolean showHome = AppUris.baseUri().equals(hi.getUri());
				if (actionBar != null) {
					if (hi.isActionBarShowing()) {
						actionBar.show();
					} else {
						actionBar.hide();
					}
				}

				Bundle b = hi.getArguments();

				b.putString(EyeGuideCFApp.getInstance().paramFromBackstack, "true");
				b.putString(EyeGuideCFApp.getInstance().paramRestoreState, "true");
				hi.setArguments(b);
				if (hi.getArguments().containsKey(
						"index_list_search")) {

				}

				// The entry's previous tab is not showing: the fragment must not be placed yet,
				// because selecting that tab below renders it.
				if (!this.tabHost.getCurrentTabTag().equals(tab)) {
					hi.getArguments().putBoolean("dontChangeTab", true);
				}
				restoreEntry(hi);
				// Set again because restoreEntry ended in onTabChanged, which cleared the flag,
				// and the tab switch must not record history.
				if (!this.tabHost.getCurrentTabTag().equals(tab)) {
					backNavigating = true;
					this.tabHost.setCurrentTabByTag(tab);
				} else if (dualPane && showHome && !backStack.isEmpty()
						&& backStack.peek() instanceof HistoryEntry) {
					//sonder behandlung für image uris
					hi = (HistoryEntry) backStack.peek();
					// In dual-pane mode a restored base-URI entry is followed by replaying the
					// next entry as well, when it belongs to the current tab and was recorded
					// without a tab change, so one back press undoes both.
					if (hi.getTab().equals(hi.getPreviousTab())
							&& hi.getTab().equals(tabHost.getCurrentTabTag())) {
						Logger.logInfo("pressBack image special");
						backStack.pop();
						Bundle b2 = hi.getArguments();
						b2.putString(EyeGuideCFApp.getInstance().paramFromBackstack, "true");
						b2.putString(EyeGuideCFApp.getInstance().paramRestoreState, "true");
						hi.setArguments(b2);
						backNavigating = true;
						restoreEntry(hi);

					}
				}
			}

			// Drops entries that now point at the content already on screen, so the next back
			// press changes something visible.
			cleanupBackstack();

		}
		return true;
	}

	/**
	 * The layout is rebuilt for the new orientation; configChanging makes addTab keep every tab
	 * state and makes both panes recreate their fragments, and the stored banner replaces the one
	 * setupLayout read from the intent.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		configOrientation = newConfig.orientation;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Logger.logInfo("getRotation " + display.getRotation());
		rotation = display.getRotation();
		configChanging = true;

		setupLayout();
		setBanner(bannerId, bannerUrl);
		android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);

	}

	/**
	 * Back is routed to onBackKey so the history stack decides; other keys keep the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				result = onBackKey();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	/**
	 * Links delivered to the running activity use the existing tabs; getIntent() still returns the
	 * launch intent because setIntent is not called.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	/**
	 * Both panes' fragments may prepare the dialog, left first, before the default handling.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (leftFragment != null && leftFragment instanceof BaseFragment) {
			((BaseFragment) leftFragment).prepareDialog(id, dialog);
		}
		if (rightFragment != null && rightFragment instanceof BaseFragment) {
			((BaseFragment) rightFragment).prepareDialog(id, dialog);
		}
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Both panes' fragments write into the same bundle as the activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (leftFragment != null && leftFragment instanceof BaseFragment) {
			leftFragment.onSaveInstanceState(outState);
		}
		if (rightFragment != null && rightFragment instanceof BaseFragment) {
			rightFragment.onSaveInstanceState(outState);
		}
	}

	/**
	 * onFragmentPause and onFragmentResume forward the host's lifecycle to both panes' fragments.
	 */
	@Override
	protected void onFragmentPause() {
		if (leftFragment != null && leftFragment instanceof BaseFragment) {
			((BaseFragment) leftFragment).onHostPause();

		}
		if (rightFragment != null && rightFragment instanceof BaseFragment) {
			((BaseFragment) rightFragment).onHostPause();
		}
	}

	@Override
	protected void onFragmentResume() {
		if (leftFragment != null && leftFragment instanceof BaseFragment) {
			((BaseFragment) leftFragment).onHostResume();

		}
		if (rightFragment != null && rightFragment instanceof BaseFragment) {
			((BaseFragment) rightFragment).onHostResume();
		}
	}

	/**
	 * With BLE support, an unset preference shows dialog 18, and "1" starts the beacon service
	 * only while Bluetooth is on; any other stored value does nothing.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (EyeGuideCFApp.getInstance().isBleEnabled()) {
			String prefValue = EyeGuideCFApp.getInstance()
					.getPreferenceOrDefault("bleServiceEnabled", (String) null);
			if (prefValue == null) {
				showDialog(18);
			} else if (prefValue.equals("1")) {
				if (EyeGuideCFApp.getInstance().isBluetoothEnabled()) {
					EyeGuideCFApp.getInstance().startBeaconService();
				}
			}
		}
	}

	/**
	 * Re-selecting "quicklinks" is ignored except during rotation.
	 */
	@Override
	public void onTabChanged(String tabId) {

		if (!this.configChanging && currentTab != null
				&& tabId.equals("quicklinks")
				&& currentTab.equals("quicklinks")) {
			return;
		}

		this.tabHost.clearFocus();

		// With a pending URI, startFragmentWithOptions has already set the tab's state, so it must
		// not be reset to the home content.
		if (pendingUri != null) {
		}

		else if (!configChanging && !backNavigating) {
			if (tabId.equals("favorites") || tabId.equals("katalog")
					||

					tabId.equals("info") || tabId.equals("highlights")
					|| tabId.equals("quicklinks")) {
				showTabContent(tabId, false);
			}
			// The scanner tab hands off to the barcode scanner; a link it finds is opened on return.
			if (tabId.equals("qr_scan")) {
				startActivityForResult(new Intent(this, ProductTagDialog.class), TaggingDialogs.REQUEST_CODE);
			}

		}

		exitPending = true;
		highlightTabIcon(tabId);

		// Orientation rules only apply in single-pane mode.
		if (dualPane) {
			showTabInDualPane(tabId);
		} else {

			prepareTabState(tabId);

			showTabInSinglePane(tabId);

			updateOrientation();
		}

		// Clearing the request flags here is why every entry point sets them right before it
		// reaches this method.
		currentTab = tabId;
		pendingUri = null;
		configChanging = false;
		fragmentStarting = false;
		backNavigating = false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanner returns the found link in the "uri" extra; cancelled or empty results are
		// ignored.
		if (requestCode == TaggingDialogs.REQUEST_CODE && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("uri") != null) {
			openUri(Uri.parse(data.getStringExtra("uri")), false);
		}
	}

	public Fragment getLeftFragment() {
		return this.leftFragment;
	}

	/**
	 * The list state goes into the current tab's left state, which later becomes the arguments of
	 * that tab's left history entries.
	 */
	@Override
	public void saveFragmentState(Parcelable state) {
		((TabState) tabStates.get(currentTab)).getLeftState().putParcelable(
				EyeGuideCFApp.getInstance().listStateKey, state);

	}


	@Override
	protected void onMenuCreated(Menu menu) {
		optionsMenu = menu;
	}

	/**
	 * The left fragment gets the item first; the right one is asked only if the left did not
	 * consume it.
	 */
	@Override
	protected boolean onMenuItemClicked(MenuItem item) {
		boolean consumed = false;

		if (leftFragment != null && leftFragment instanceof BaseFragment) {

			consumed = ((BaseFragment) leftFragment).onMenuItemSelected(item);
		}
		if (!consumed) {
			if (rightFragment != null && rightFragment instanceof BaseFragment) {

				consumed = ((BaseFragment) rightFragment).onMenuItemSelected(item);
			}
		}
		return consumed;
	}

	/**
	 * The left fragment may create the dialog first; the right one is asked only when the left
	 * returns null.
	 */
	@Override
	protected Dialog createDialog(int id) {
		Dialog dialog = null;

		if (leftFragment != null && leftFragment instanceof BaseFragment) {

			dialog = ((BaseFragment) leftFragment).createDialog(id);
		}
		if (dialog == null) {
			if (rightFragment != null && rightFragment instanceof BaseFragment) {

				dialog = ((BaseFragment) rightFragment).createDialog(id);
			}
		}
		return dialog;
	}

	/**
	 * A visible item always replaces the stored one; a hidden item is stored only when its key is
	 * new. Example: hiding an already registered key keeps the stored item, and updateMenuItems
	 * then applies that item's visibility.
	 */
	@Override
	public void registerMenuAction(ActionMenuItem item) {
		if (item != null) {
			if (!menuActions.containsKey(item.getKey()) || item.isVisible()) {
				menuActions.put(item.getKey(), item);
			}
			updateMenuItems();
		}
	}

	@Override
	public void onDeepLink(DeepLink deepLink) {
		// The deep link is kept so applyPendingDeepLink can show its banner and link.
		pendingDeepLink = deepLink;
		applyPendingDeepLink();
	}


	@Override
	public void forwardToService(String action) {
		// Only sets the action bar title to the given text.
		if (actionBar != null) {
			actionBar.setTitle(action);
		}
	}

	/**
	 * The URL is queued per side and opened when a fragment calls onPendingUrlReady.
	 */
	@Override
	public void setPendingUrl(String url, boolean isLeftFragment) {
		if (isLeftFragment) {
			pendingLeftUrl = url;
		} else {
			pendingRightUrl = url;
		}

	}

	/**
	 * Null or empty bundles are ignored; others are merged into the current tab's saved state for
	 * the given side.
	 */
	@Override
	public void saveTabBundle(boolean isLeftFragment, Bundle savedState) {
		if (savedState != null && !savedState
				.isEmpty()) {

			if (isLeftFragment) {
				((TabState) tabStates
						.get(currentTab)).getLeftState()
						.putAll(savedState);
			} else {
				((TabState) tabStates
						.get(currentTab)).getRightState()
						.putAll(savedState);
			}
		}
	}

	@Override
	public boolean isDualPane() {
		return dualPane;
	}

	@Override
	public void onPendingUrlReady() {
		processPendingUrl();
	}

	@Override
	public void onLeftFragmentVisible() {
		// Only a DetailFragment in the left pane is refreshed.
		if (leftFragment != null && leftFragment instanceof DetailFragment) {
			((DetailFragment) leftFragment).refreshContent();
		}
	}

	@Override
	public void onDeepLinkCleared(DeepLink dLink) {
		if (dLink != null) {
			if (dLink.isPersistent()) {

			}
		}
		// The pending deep link is always cleared and the banner hidden, whether or not the link
		// is persistent.
		pendingDeepLink = null;
		applyPendingDeepLink();
	}
}
