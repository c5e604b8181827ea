/*
 * Declares what a scroll helper offers a list: reacting to a fling, reporting section visibility,
 * showing and hiding an overlay, and scroll state changes.
 */
package de.teldatix.android.eyeguidecf.views;

public interface ListScrollCallback
{
	boolean scrollOnFling();
	boolean isSectionVisible();
	void showOverlay();
	void hideOverlay();
	void onScrollStateChanged();
}
