/*
 * Stand-in for the android-wheel library's text adapter, with the members the project's code
 * calls (written here from its callers): the item count, an item's text and the text size.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {

	protected final Context context;

	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public int getTextSize() {
		return textSize;
	}

	/** The number of items. */
	public abstract int getItemsCount();

	/** The text of an item. */
	protected abstract CharSequence getItemLabel(int index);

	/** The text of an item, for the wheel. */
	public CharSequence textAt(int index) {
		return getItemLabel(index);
	}
}
