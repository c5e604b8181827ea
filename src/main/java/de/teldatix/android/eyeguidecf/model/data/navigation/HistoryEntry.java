package de.teldatix.android.eyeguidecf.model.data.navigation;

import android.net.Uri;
import android.os.Bundle;

/**
 * A screen that was shown: its URI, the pane and tab it was shown in, and its saved state.
 * Two entries are equal when they show the same URI in the same pane and tab.
 */
public class HistoryEntry extends BackstackEntry {

	private final Uri uri;
	private Uri backUri;
	private final boolean left;
	private final String tab;
	private final boolean fromLeft;
	private Bundle arguments;
	private String previousTab;
	private boolean actionBarShowing;

	public HistoryEntry(Uri uri, Uri backUri, boolean left, String tab, boolean fromLeft) {
		this.uri = uri;
		this.backUri = backUri;
		this.left = left;
		this.tab = tab;
		this.fromLeft = fromLeft;
	}

	public Uri getUri() {
		return uri;
	}

	public Uri getBackUri() {
		return backUri;
	}

	public void setBackUri(Uri backUri) {
		this.backUri = backUri;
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
		return (left ? "left " : "right ") + tab + " " + uri;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HistoryEntry)) {
			return false;
		}
		HistoryEntry other = (HistoryEntry) o;
		return left == other.left && String.valueOf(uri).equals(String.valueOf(other.uri))
				&& String.valueOf(tab).equals(String.valueOf(other.tab));
	}

	@Override
	public int hashCode() {
		return String.valueOf(uri).hashCode() * 31 + String.valueOf(tab).hashCode() + (left ? 1 : 0);
	}
}
