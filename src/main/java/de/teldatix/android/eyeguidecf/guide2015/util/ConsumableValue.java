/*
 * Holds a value that can be read once: consume returns the current value, flags it consumed and
 * resets it to the constructor's value, until setValue stores a new one and clears the flag.
 */
package de.teldatix.android.eyeguidecf.guide2015.util;

public final class ConsumableValue {

	private final Object initialValue;
	private Object value;
	private boolean consumed;

	public ConsumableValue(Object value) {
		this.initialValue = value;
		this.value = value;
		this.consumed = false;
	}

	public Object consume() {
		Object retval = this.value;
		this.consumed = true;
		this.value = this.initialValue;
		return retval;
	}

	public void setValue(Object value) {
		this.value = value;
		this.consumed = false;
	}

	public boolean isConsumed() {
		return consumed;
	}

}
