/*
 * Holds the state of one options-menu entry: its menu id, visibility, enabled flag, owning screen
 * and key, plus an optional icon and title. Visibility and the enabled flag can change after
 * creation, while the id, owner and key stay fixed.
 */
package de.teldatix.android.eyeguidecf.model;

import de.teldatix.android.eyeguidecf.fragments.BaseFragment;

/**
 * An item of the options menu that a screen shows while it is visible. The host keeps one item
 * per key and shows or hides the menu item with the id.
 */
public class ActionMenuItem {

	private final int itemId;
	private boolean visible;
	/**
	 * Items start enabled until setEnabled(false) is called.
	 */
	private boolean enabled = true;
	private final BaseFragment owner;
	private final String key;
	private int iconResId;
	private String title;

	public ActionMenuItem(int itemId, boolean visible, BaseFragment owner, String key) {
		this.itemId = itemId;
		this.visible = visible;
		this.owner = owner;
		this.key = key;
	}

	public int getItemId() {
		return itemId;
	}

	public String getKey() {
		return key;
	}

	/** The screen that handles a tap on the item. */
	public BaseFragment getOwner() {
		return owner;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** 0 keeps the menu's icon. */
	public int getIconResId() {
		return iconResId;
	}

	/** Null keeps the menu's title. */
	public String getTitle() {
		return title;
	}
}
