/*
 * Section label for the fast scroller. text is drawn on the track, and getDisplayText, used in the
 * centred indicator, falls back to text when displayText is null or empty. ofStrings wraps each
 * string and keeps a null array null.
 */
package de.teldatix.android.eyeguidecf.guide2015.view;

import android.text.TextUtils;

public final class SectionItem {

	String text;
	String displayText;

	public SectionItem(String text) {
		this(text, null);
	}

	public SectionItem(String text, String displayText) {
		this.text = text;
		this.displayText = displayText;
	}

	public static SectionItem[] ofStrings(String[] strings) {
		SectionItem[] items;
		if (strings == null) {
			items = null;
		} else {
			items = new SectionItem[strings.length];
			for (int i = 0; i < strings.length; i++) {
				items[i] = new SectionItem(strings[i]);
			}
		}
		return items;
	}

	public String getDisplayText() {
		return TextUtils.isEmpty(displayText) ? text : displayText;
	}

	public String getText() {
		return text;
	}

}
