/*
 * Maps a URI to a screen class in one chain of host comparisons against the host and parameter
 * names the app configures, then instantiates that class and passes it the full URI string. File
 * URIs always open in the web screen; other foreign schemes give no class, and an app URI with an
 * unknown host is an error. For companies, talks and products a nonempty persistent-id parameter
 * selects the detail screen and its absence the list. Every class returned must be a Fragment with
 * a public no-argument constructor, because createFragment builds it by reflection.
 */
package de.teldatix.android.eyeguidecf.util;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.detail.actions.ExhibitorDetailFragment;
import de.teldatix.android.eyeguidecf.detail.actions.FavoritesFragment;
import de.teldatix.android.eyeguidecf.detail.actions.PersonDetailsFragment;
import de.teldatix.android.eyeguidecf.detail.actions.ProductDetailsFragment;
import de.teldatix.android.eyeguidecf.detail.actions.TalkDetailsFragment;
import de.teldatix.android.eyeguidecf.fragments.CalendarEventFragment;
import de.teldatix.android.eyeguidecf.fragments.DialogScreen;
import de.teldatix.android.eyeguidecf.fragments.HallPlanFragment;
import de.teldatix.android.eyeguidecf.fragments.NoteEditFragment;
import de.teldatix.android.eyeguidecf.fragments.RssViewerFragment;
import de.teldatix.android.eyeguidecf.fragments.SearchFragment;
import de.teldatix.android.eyeguidecf.fragments.WordSearchFragment;
import de.teldatix.android.eyeguidecf.fragments.SettingsFragment;
import de.teldatix.android.eyeguidecf.fragments.WebFragment;
import de.teldatix.android.eyeguidecf.fragments.dialog.DialogContentFragment;
import de.teldatix.android.eyeguidecf.guide2015.entitylist.EntityListFragment;

import java.io.IOException;

/**
 * Finds the screen for a URI of the app's scheme, or a file page, and creates it with the URI as
 * its argument "uri".
 */
public final class FragmentFactory {

	private FragmentFactory() {
	}

	/**
	 * The screen class for the URI, or null when the URI isn't the app's.
	 *
	 * @throws IOException when the app's URI names a host it has no screen for
	 */
	public static Class getFragmentClass(String scheme, String host, Uri uri) throws IOException {
		EyeGuideCFApp app = EyeGuideCFApp.getInstance();
		// Checked before the app scheme, so local pages open in the web screen whatever their
		// host.
		if ("file".equalsIgnoreCase(scheme)) {
			return WebFragment.class;
		}
		// A missing host can't be matched, so such URIs are treated as not the app's.
		if (!app.uriSchema.equalsIgnoreCase(scheme) || host == null) {
			return null;
		}
		// An empty value counts as absent, so "?id=" with nothing after it still lists.
		boolean detail = !TextUtils.isEmpty(uri.getQueryParameter(app.uriParamPersistentId));
		if (host.equals(app.uriHostCompanies)) {
			return detail ? ExhibitorDetailFragment.class : EntityListFragment.class;
		} else if (host.equals(app.uriHostTalks)) {
			return detail ? TalkDetailsFragment.class : EntityListFragment.class;
		} else if (host.equals(app.uriHostProducts)) {
			return detail ? ProductDetailsFragment.class : EntityListFragment.class;
		} else if (host.equals(app.uriHostThemesCompanies) || host.equals(app.uriHostThemesTalks)
				|| host.equals(app.uriHostThemesProducts)) {
			return EntityListFragment.class;
		} else if (host.equals(app.uriHostHall)) {
			// A true showWcFinder parameter opens a dialog screen instead of the hall plan.
			return AppUris.isTrueValue(uri.getQueryParameter(app.uriParamShowWcFinder)) ? DialogScreen.class : HallPlanFragment.class;
		} else if (host.equals(app.uriHostPerson)) {
			return PersonDetailsFragment.class;
		} else if (host.equals(app.uriHostBrand) || host.equals(app.uriHostInfo)) {
			return FavoritesFragment.class;
		} else if (host.equals(app.uriHostWebview) || host.equals(app.uriHostAbstracts) || host.equals(app.uriHostImage)) {
			return WebFragment.class;
		} else if (host.equals(app.uriHostDbSearch)) {
			// Without a search term the word search opens; with one the results screen.
			return TextUtils.isEmpty(uri.getQueryParameter(app.uriParamDbSearch)) ? WordSearchFragment.class : SearchFragment.class;
		} else if (host.equals(app.uriHostNotes)) {
			return NoteEditFragment.class;
		} else if (host.equals(app.uriHostFavorites) || host.equals(app.uriHostFavoritesHome)) {
			// Fully qualified because the imported FavoritesFragment from detail.actions has the
			// same simple name.
			return de.teldatix.android.eyeguidecf.fragments.FavoritesFragment.class;
		} else if (host.equals(app.uriHostRssReader)) {
			return RssViewerFragment.class;
		} else if (host.equals(app.uriHostSettings)) {
			return SettingsFragment.class;
		} else if (host.equals(app.uriHostFavoritesSync)) {
			return DialogContentFragment.class;
		} else if (host.equals(app.uriHostCalendar)) {
			return CalendarEventFragment.class;
		}
		throw new IOException("No screen for " + uri);
	}

	/**
	 * Creates the screen for the URI with the URI as its argument "uri".
	 *
	 * @throws IOException when the app has no screen for the URI
	 */
	public static Fragment createFragment(Uri uri) throws Exception {
		// Host and scheme are both taken from the same URI.
		Class fragmentClass = getFragmentClass(uri.getScheme(), uri.getHost(), uri);
		if (fragmentClass == null) {
			// A foreign scheme is raised as the same IOException as an unknown host, so callers
			// handle one failure kind.
			throw new IOException("No screen for " + uri);
		}
		// Reflection throws InstantiationException or IllegalAccessException, hence the broad
		// throws clause.
		Fragment fragment = (Fragment) fragmentClass.newInstance();
		Bundle args = new Bundle();
		args.putString("uri", uri.toString());
		fragment.setArguments(args);
		return fragment;
	}
}
