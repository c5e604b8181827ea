/*
 * Records one navigation step for the back stack. The shown URI, pane, tab and origin pane are
 * fixed, while the back URI, saved arguments, previous tab and action bar flag can be set later.
 * equals and hashCode ignore the back URI, arguments and flags, so entries that differ only there
 * count as the same step.
 */
package de.teldatix.android.eyeguidecf.model.data.navigation;

import android.net.Uri;
import android.os.Bundle;

/**
 * A step to a screen: the URI it showed, the URI that back returns to with that screen's saved
 * state, and the pane and tab. Two entries are equal when they show the same URI in the same pane
 * and tab.
 */
public class HistoryEntry extends BackstackEntry {

	private final Uri shownUri;
	/**
	 * Can change, unlike shownUri, so the target of back can be redirected after the step is
	 * recorded.
	 */
	private Uri uri;
	private final boolean left;
	private final String tab;
	private final boolean fromLeft;
	private Bundle arguments;
	private String previousTab;
	private boolean actionBarShowing;

	public HistoryEntry(Uri shownUri, Uri backUri, boolean left, String tab, boolean fromLeft) {
		this.shownUri = shownUri;
		this.uri = backUri;
		this.left = left;
		this.tab = tab;
		this.fromLeft = fromLeft;
	}

	/** The URI that back returns to. */
	public Uri getUri() {
		return uri;
	}

	public void setBackUri(Uri backUri) {
		this.uri = backUri;
	}

	/** Whether the screen was shown in the left pane. */
	public boolean isLeft() {
		return left;
	}

	/** Whether the screen was opened from the left pane. */
	public boolean isFromLeft() {
		return fromLeft;
	}

	public String getTab() {
		return tab;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public String getPreviousTab() {
		return previousTab;
	}

	public void setPreviousTab(String previousTab) {
		this.previousTab = previousTab;
	}

	public boolean isActionBarShowing() {
		return actionBarShowing;
	}

	public void setActionBarShowing(boolean actionBarShowing) {
		this.actionBarShowing = actionBarShowing;
	}

	@Override
	public String getDescription() {
		return (left ? "left " : "right ") + tab + " " + shownUri + " back to " + uri;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HistoryEntry)) {
			return false;
		}
		HistoryEntry other = (HistoryEntry) o;
		// String.valueOf turns null into "null", so two null URIs or two null tabs compare equal
		// without a null check.
		return left == other.left && String.valueOf(shownUri).equals(String.valueOf(other.shownUri))
				&& String.valueOf(tab).equals(String.valueOf(other.tab));
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, so equal entries always get equal hashes.
		return String.valueOf(shownUri).hashCode() * 31 + String.valueOf(tab).hashCode() + (left ? 1 : 0);
	}
}
