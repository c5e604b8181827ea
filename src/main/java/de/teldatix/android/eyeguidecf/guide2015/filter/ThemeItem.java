/*
 * Tree node for the theme filter dialog, built by fromEntity from a Theme and its child themes.
 * name holds the uuid, code holds the display title, and each child links back through parent. A
 * child built by fromEntity has a null children list. Selection lives in the children's flags,
 * which getSelectedLabels, clearSelection and getSelectedCodes read or reset.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import java.util.ArrayList;
import java.util.List;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;

final class ThemeItem implements Entity {
	String name;
	String code;
	ArrayList children;
	ThemeItem parent;
	boolean selected;

	public ThemeItem() {
		name = "";
		code = "";
		children = null;
		parent = null;
		selected = false;
	}

	/**
	 * Throws RuntimeException when the entity or any child is not a Theme. The children list must
	 * be non-null because it is iterated.
	 */
	static ThemeItem fromEntity(Entity entity, ArrayList children) {
		if (!(entity instanceof Theme)) {
			throw new RuntimeException("entity is not theme");
		}

		Theme master = (Theme) entity;
		ThemeItem result = new ThemeItem();
		result.name = master.getUuid();
		result.code = master.getDisplayTitle();
		result.children = new ArrayList();

		for (Object item : children) {
			if (!(item instanceof Theme)) {
				throw new RuntimeException("entity is not theme");
			}

			Theme theme = (Theme) item;
			ThemeItem subItem = new ThemeItem();

			subItem.name = theme.getUuid();
			subItem.code = theme.getDisplayTitle();

			subItem.parent = result;
			result.children.add(subItem);
		}

		return result;
	}

	@Override
	public Entity getParent() {
		return null;
	}

	public List getChildren() {
		return children;
	}

	@Override
	public String getUuid() {
		return name;
	}

	public boolean isTopLevel() {
		return parent == null;
	}

	public String getCode() {
		return code;
	}

	/**
	 * For example, with children A and C selected and B not, the builder holds "A, C, ", and
	 * deleting the last two characters gives "A, C". With none selected the result is "".
	 */
	public String getSelectedLabels() {
		String result = "";

		if (null != children && children.size() > 0) {
			StringBuilder builder = new StringBuilder();

			for (Object anItem : children) {
				ThemeItem item = (ThemeItem) anItem;

				if (item.selected) {
					builder.append(item.getCode()).append(", ");
				}
			}

			if (builder.length() > 0) {
				builder.delete(builder.length() - 2, builder.length());
			}

			result = builder.toString();
		}

		return result;
	}

	public void clearSelection() {
		if (null != children && children.size() > 0) {
			for (Object anItem : children) {
				ThemeItem item = (ThemeItem) anItem;

				if (item.selected) {
					item.selected = false;
				}
			}
		}
	}

	/**
	 * Returns the uuids of selected children, not their titles.
	 */
	public List getSelectedCodes() {
		ArrayList<String> result = new ArrayList<String>();

		for (Object anItem : children) {
			ThemeItem item = (ThemeItem) anItem;

			if (item.selected) {
				result.add(item.getUuid());
			}
		}

		return result;
	}
}
