/*
 * Implemented by the hosting activity. BaseFragment.onAttach stores it as navigator when the
 * activity implements it. Screens use it to open other screens, set the title, report banner links
 * and ask about the pane layout.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import de.teldatix.android.eyeguidecf.model.ActionMenuItem;
import de.teldatix.android.eyeguidecf.model.DeepLink;

/**
 * What the screens ask of the activity that hosts them.
 */
public interface ActivityCallbacks {

	/** Opens the screen of the URI; entityToLeft puts it into the left pane. */
	void startFragment(Uri uri, boolean entityToLeft);

	/**
	 * Detail screens call this with both flags false, for example to open a profile or a company.
	 */
	void startFragmentFromLeft(Uri uri, boolean entityToLeft, boolean isLeftFragment);

	/** Opens the screen of the URI with extra arguments, in the given tab ("" for the current). */
	void startFragmentWithOptions(Uri uri, boolean entityToLeft, boolean isLeftFragment, Bundle extras, String tab);

	/**
	 * Lets a screen hand the host state that it wants kept.
	 */
	void saveFragmentState(Parcelable state);

	void registerMenuAction(ActionMenuItem item);

	void onDeepLink(DeepLink deepLink);

	void onDeepLinkCleared(DeepLink deepLink);

	/** Shows the text as the title. */
	void forwardToService(String action);

	void setPendingUrl(String url, boolean isLeftFragment);

	void saveTabBundle(boolean isLeftFragment, Bundle savedState);

	boolean isDualPane();

	/**
	 * BaseFragment calls this after every load's showData, while the screen is still added.
	 */
	void onPendingUrlReady();

	/**
	 * FavoritesFragment calls this right after the favourite state changes.
	 */
	void onLeftFragmentVisible();

	int getRotation();

	boolean onBackKey();
}
