/*
 * Derives screen facts from the application's resources, so it reflects the current display
 * metrics and configuration.
 */
package de.teldatix.android.eyeguidecf.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;

/**
 * Facts about the device's screen.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** A screen of 7 inches or more counts as a tablet. */
	public static boolean isTablet() {
		return getScreenSizeInches() >= 7F;
	}

	/** The diagonal of the screen in inches. */
	public static float getScreenSizeInches() {
		DisplayMetrics metrics = EyeGuideCFApp.getInstance().getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give inches per side: 1080 px at 480 dpi is 2.25 in,
		// 1920 px is 4 in, diagonal about 4.59 in, so no tablet.
		double width = metrics.widthPixels / (double) metrics.xdpi;
		double height = metrics.heightPixels / (double) metrics.ydpi;
		return (float) Math.sqrt(width * width + height * height);
	}

	/** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
	public static int getOrientation() {
		Configuration configuration = EyeGuideCFApp.getInstance().getResources().getConfiguration();
		return configuration.orientation;
	}
}
