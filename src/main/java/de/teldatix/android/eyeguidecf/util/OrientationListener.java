/*
 * Callback that receives the accelerometer/magnetometer, gyroscope and fused orientation angle
 * arrays.
 */
package de.teldatix.android.eyeguidecf.util;

public interface OrientationListener {
	public void onOrientationChanged(float[] accelAngles, float[] gyroAngles, float[] filteredAngles);
}
