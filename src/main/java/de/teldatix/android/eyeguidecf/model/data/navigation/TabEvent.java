/*
 * Records one tab switch that cannot change later, compared by its two tab names.
 */
package de.teldatix.android.eyeguidecf.model.data.navigation;

/**
 * A change from one tab to another; going back returns to the previous tab.
 */
public class TabEvent extends BackstackEntry {

	private final String previousTab;
	private final String tab;

	public TabEvent(String previousTab, String tab) {
		this.previousTab = previousTab;
		this.tab = tab;
	}

	public String getPreviousTab() {
		return previousTab;
	}

	public String getTab() {
		return tab;
	}

	@Override
	public String getDescription() {
		return "tab " + previousTab + " -> " + tab;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TabEvent)) {
			return false;
		}
		TabEvent other = (TabEvent) o;
		// String.valueOf turns null names into "null", so events with null tabs still compare
		// without throwing.
		return String.valueOf(previousTab).equals(String.valueOf(other.previousTab)) && String.valueOf(tab).equals(String.valueOf(other.tab));
	}

	@Override
	public int hashCode() {
		// A switch from "a" to "b" hashes to "a".hashCode() * 31 + "b".hashCode(), built from the
		// same fields as equals.
		return String.valueOf(previousTab).hashCode() * 31 + String.valueOf(tab).hashCode();
	}
}
