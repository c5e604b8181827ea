/*
 * Keeps one tab's navigation state across pane changes. Setting the right URI also sets the
 * current URI, and getCurrentUri prefers the left URI while the left pane is active and has one;
 * getPreviousUri also follows leftActive. The remember methods copy a pane's URI into its previous
 * slot, so they must be called before that URI is replaced. Argument and state bundles start
 * empty, and a reset swaps in a new empty one, so they are never null.
 */
package de.teldatix.android.eyeguidecf.model.data.navigation;

import android.net.Uri;
import android.os.Bundle;

/**
 * What a tab shows: the URIs of its left and right pane and of the screen shown on a phone, the
 * URIs they had before, the arguments the screens get and the state they saved.
 */
public class TabState {

	private final String tab;
	private Uri leftUri;
	private Uri rightUri;
	private Uri currentUri;
	private Uri previousLeftUri;
	private Uri previousRightUri;
	private Bundle leftArguments = new Bundle();
	private Bundle rightArguments = new Bundle();
	private Bundle leftState = new Bundle();
	private Bundle rightState = new Bundle();
	/**
	 * False by default, so a new tab reports the right pane's previous URI and the current URI.
	 */
	private boolean leftActive;

	public TabState(String tab) {
		this.tab = tab;
	}

	public String getTab() {
		return tab;
	}

	public Uri getLeftUri() {
		return leftUri;
	}

	public void setLeftUri(Uri leftUri) {
		this.leftUri = leftUri;
	}

	public Uri getRightUri() {
		return rightUri;
	}

	/** The right pane's URI is also the one a phone shows while the left pane is not active. */
	public void setRightUri(Uri rightUri) {
		this.rightUri = rightUri;
		this.currentUri = rightUri;
	}

	/** The URI shown on a phone, where only one pane is shown: the left one while it is active. */
	public Uri getCurrentUri() {
		// With the left pane active but no left URI set, the current URI is returned instead.
		return leftActive && leftUri != null ? leftUri : currentUri;
	}

	public void setCurrentUri(Uri currentUri) {
		// Overrides what setRightUri stored without changing rightUri.
		this.currentUri = currentUri;
	}

	public Uri getPreviousLeftUri() {
		return previousLeftUri;
	}

	public Uri getPreviousRightUri() {
		return previousRightUri;
	}

	/** The URI the active pane had before. */
	public Uri getPreviousUri() {
		return leftActive ? previousLeftUri : previousRightUri;
	}

	/** Keeps the left URI as the one shown before. */
	public void rememberLeftUri() {
		previousLeftUri = leftUri;
	}

	/** Keeps the right URI as the one shown before. */
	public void rememberRightUri() {
		previousRightUri = rightUri;
	}

	public Bundle getLeftArguments() {
		return leftArguments;
	}

	public Bundle getRightArguments() {
		return rightArguments;
	}

	public void resetLeftArguments() {
		// A new Bundle replaces the old one instead of clearing it, so a Bundle handed out earlier
		// keeps its contents.
		leftArguments = new Bundle();
	}

	public void resetRightArguments() {
		rightArguments = new Bundle();
	}

	public Bundle getLeftState() {
		return leftState;
	}

	public Bundle getRightState() {
		return rightState;
	}

	public void resetLeftState() {
		leftState = new Bundle();
	}

	public void resetRightState() {
		rightState = new Bundle();
	}

	public boolean isLeftActive() {
		return leftActive;
	}

	public void setLeftActive(boolean leftActive) {
		this.leftActive = leftActive;
	}
}
