/*
 * Maps each update interval to a period in milliseconds and decides from the last check time
 * whether a new check is due. The labels that setLabels stores are shared by all the constants.
 */
package de.teldatix.android.eyeguidecf.data;

/**
 * How often the app checks for content updates. The constants are in the order of the labels in
 * R.array.updateIntervalLables; the name is stored in the preference listUpdateInterval.
 */
public enum UpdateInterval {
	ON_START(0), DAILY(24L * 60 * 60 * 1000), WEEKLY(7L * 24 * 60 * 60 * 1000), NEVER(-1);

	private static String[] labels = new String[0];

	private final long period;

	UpdateInterval(long period) {
		this.period = period;
	}

	public static void setLabels(String[] newLabels) {
		labels = newLabels;
	}

	/** The label set by setLabels, or the name when there is none. */
	public String getLabel() {
		// Until setLabels runs, labels is empty, so every constant falls back to its name.
		return ordinal() < labels.length ? labels[ordinal()] : name();
	}

	/** Whether a check is due when the last one was at the given time (epoch milliseconds). */
	public boolean isDue(long lastCheckMillis) {
		// A negative period (NEVER) is never due, and ON_START's period of 0 is always due.
		// Example: DAILY with the last check 25 hours ago gives 90,000,000 >= 86,400,000, so a
		// check is due.
		return period >= 0 && System.currentTimeMillis() - lastCheckMillis >= period;
	}
}
