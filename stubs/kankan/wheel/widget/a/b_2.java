/*
 * Stand-in for the android-wheel library's text adapter, under the name the project's code
 * calls (written here from its callers): a() is the item count, a(int) an item's text, c(int)
 * the text size.
 */
package kankan.wheel.widget.a;

import android.content.Context;

public abstract class b_2 {

	protected final Context context;

	private int textSize = 24;

	protected b_2(Context context) {
		this.context = context;
	}

	public void c(int size) {
		textSize = size;
	}

	public int getTextSize() {
		return textSize;
	}

	/** The number of items. */
	public abstract int a();

	/** The text of an item. */
	protected abstract CharSequence a(int index);

	/** The text of an item, for the wheel. */
	public CharSequence textAt(int index) {
		return a(index);
	}
}
