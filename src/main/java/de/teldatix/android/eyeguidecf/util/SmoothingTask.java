/*
 * Complementary filter that SmoothingTask runs on OrientationSensor's Timer thread. For each axis
 * it blends the gyro angle with the accelerometer/magnetometer angle, correcting for the ±π wrap.
 * It then writes the result into the owner's filteredAngles, rotationMatrix and orientation, and
 * calls the listener.
 */
package de.teldatix.android.eyeguidecf.util;

import java.util.TimerTask;

class SmoothingTask extends TimerTask {
	final OrientationSensor owner;

	SmoothingTask(OrientationSensor owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Each run keeps 98% of the gyro angle and 2% of the accelerometer/magnetometer angle on
		// every axis.
		final float COEFF1 = 0.98f;
		final float COEFF2 = 1 - COEFF1;
		float[] gyroAngles = owner.getOrientation();
		// An angle below -π/2 and an angle above zero lie on opposite sides of the ±π seam. So 2π
		// is added to the negative one before blending, and 2π is taken off again if the blend
		// exceeds π. Example: gyro -3.1 and accel 3.1 give 3.1832·0.98 + 3.1·0.02 = 3.1815, which
		// wraps to -3.1016; a plain blend would give -2.976.
		if (gyroAngles[0] < -Math.PI / 2 && owner.accelMagAngles[0] > 0) {
			owner.filteredAngles[0] = (float) ((gyroAngles[0] + Math.PI * 2) * COEFF1 + owner.accelMagAngles[0] * COEFF2);
			owner.filteredAngles[0] -= owner.filteredAngles[0] > Math.PI ? Math.PI * 2 : 0;
		} else if (owner.accelMagAngles[0] < -Math.PI / 2 && gyroAngles[0] > 0) {
			owner.filteredAngles[0] = (float) (gyroAngles[0] * COEFF1 + (owner.accelMagAngles[0] + Math.PI * 2) * COEFF2);
			owner.filteredAngles[0] -= owner.filteredAngles[0] > Math.PI ? Math.PI * 2 : 0;
		} else {
			owner.filteredAngles[0] = gyroAngles[0] * COEFF1 + owner.accelMagAngles[0] * COEFF2;
		}

		if (gyroAngles[1] < -Math.PI / 2 && owner.accelMagAngles[1] > 0) {
			owner.filteredAngles[1] = (float) ((gyroAngles[1] + Math.PI * 2) * COEFF1 + owner.accelMagAngles[1] * COEFF2);
			owner.filteredAngles[1] -= owner.filteredAngles[1] > Math.PI ? Math.PI * 2 : 0;
		} else if (owner.accelMagAngles[1] < -Math.PI / 2 && gyroAngles[1] > 0) {
			owner.filteredAngles[1] = (float) (gyroAngles[1] * COEFF1 + (owner.accelMagAngles[1] + Math.PI * 2) * COEFF2);
			owner.filteredAngles[1] -= owner.filteredAngles[1] > Math.PI ? Math.PI * 2 : 0;
		} else {
			owner.filteredAngles[1] = gyroAngles[1] * COEFF1 + owner.accelMagAngles[1] * COEFF2;
		}

		if (gyroAngles[2] < -Math.PI / 2 && owner.accelMagAngles[2] > 0) {
			owner.filteredAngles[2] = (float) ((gyroAngles[2] + Math.PI * 2) * COEFF1 + owner.accelMagAngles[2] * COEFF2);
			owner.filteredAngles[2] -= owner.filteredAngles[2] > Math.PI ? Math.PI * 2 : 0;
		} else if (owner.accelMagAngles[2] < -Math.PI / 2 && gyroAngles[2] > 0) {
			owner.filteredAngles[2] = (float) (gyroAngles[2] * COEFF1 + (owner.accelMagAngles[2] + Math.PI * 2) * COEFF2);
			owner.filteredAngles[2] -= owner.filteredAngles[2] > Math.PI ? Math.PI * 2 : 0;
		} else {
			owner.filteredAngles[2] = gyroAngles[2] * COEFF1 + owner.accelMagAngles[2] * COEFF2;
		}

		// Replacing rotationMatrix makes the next gyro sample integrate from the filtered
		// orientation.
		owner.rotationMatrix = owner.eulerToMatrix(owner.filteredAngles);

		// gyroAngles is the owner's orientation array, so this copy overwrites it with the
		// filtered values, and the listener receives the same numbers in its last two arguments.
		System.arraycopy(owner.filteredAngles, 0, gyroAngles, 0, 3);
		// The listener is called on the Timer thread.
		if (owner.listener != null) {
			owner.listener.onOrientationChanged(owner.accelMagAngles, gyroAngles, owner.filteredAngles);
		}
	}
}
