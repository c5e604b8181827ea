/*
 * Fuses orientation from accelerometer plus magnetometer readings with integrated gyroscope
 * rotation. onSensorChanged sends each event by sensor type. Accelerometer samples recompute
 * accelMagAngles from the latest magnetic values, and gyroscope samples multiply a delta rotation
 * into rotationMatrix and refresh the gyro angles. start runs SmoothingTask on a Timer thread.
 * That task blends both angle sets into filteredAngles, resets rotationMatrix from them and
 * notifies the listener. The sensor callbacks and the timer thread both read and write
 * rotationMatrix, orientation and accelMagAngles.
 */
package de.teldatix.android.eyeguidecf.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;

public class OrientationSensor implements SensorEventListener {
	/**
	 * May be null; SmoothingTask checks for null before calling it.
	 */
	OrientationListener listener;

	/**
	 * Starts from zero angles and the identity rotation matrix, so gyro deltas accumulate from the
	 * unrotated frame until processGyro seeds the matrix on the first gyro event.
	 */
	public OrientationSensor(OrientationListener listener) {
		this.listener = listener;
		orientation[0] = 0;
		orientation[1] = 0;
		orientation[2] = 0;
		rotationMatrix[0] = 1.0f;
		rotationMatrix[1] = 0;
		rotationMatrix[2] = 0;
		rotationMatrix[3] = 0;
		rotationMatrix[4] = 1.0f;
		rotationMatrix[5] = 0;
		rotationMatrix[6] = 0;
		rotationMatrix[7] = 0;
		rotationMatrix[8] = 1.0f;
	}

	/**
	 * Turns one gyro sample into a quaternion (x, y, z, w) written into quat. The caller has
	 * already halved dT, so magnitude*dT is half the rotation angle. For ω = (0, 0, π) rad/s and a
	 * halved dT of 0.01 s, quat ≈ (0, 0, 0.0314, 0.9995).
	 */
	private void integrateRotation(float[] gyroValues, float[] quat, float dT) {

		// Calculate the angular speed of the sample
		float[] axis = new float[3];
		float magnitude = (float) Math.sqrt(gyroValues[0] * gyroValues[0] + gyroValues[1] * gyroValues[1]
				+ gyroValues[2] * gyroValues[2]);

		// Normalize the rotation vector if it's big enough to get the axis
		if (magnitude > 0.000000001f) {
			axis[0] = gyroValues[0] / magnitude;
			axis[1] = gyroValues[1] / magnitude;
			axis[2] = gyroValues[2] / magnitude;
		}

		// Integrate around this axis with the angular speed by the timestep
		// in order to get a delta rotation from this sample over the timestep
		// We will convert this axis-angle representation of the delta rotation
		// into a quaternion before turning it into the rotation matrix.
		float thetaOverTwo = magnitude * dT;
		float sinThetaOverTwo = (float) Math.sin(thetaOverTwo);
		float cosThetaOverTwo = (float) Math.cos(thetaOverTwo);

		// When the rate was below the threshold, axis is still all zeros, so quat reduces to (0,
		// 0, 0, cos of a tiny angle), which is close to the identity rotation.
		quat[0] = sinThetaOverTwo * axis[0];
		quat[1] = sinThetaOverTwo * axis[1];
		quat[2] = sinThetaOverTwo * axis[2];
		quat[3] = cosThetaOverTwo;
	}

	private float[] gyroValues = new float[3];
	/**
	 * Row-major 3x3 accumulated rotation. processGyro and SmoothingTask both read and replace it.
	 */
	float[] rotationMatrix = new float[9];
	private long lastTimestamp;
	private float[] orientation = new float[3];
	private float[] magneticValues = new float[3];
	private float[] accelValues = new float[3];

	/**
	 * Azimuth, pitch and roll from the accelerometer and magnetometer, in getOrientation's order.
	 */
	float[] accelMagAngles = new float[3];
	/**
	 * Output of the complementary filter, written by SmoothingTask.
	 */
	float[] filteredAngles = new float[3];
	private Timer timer;

	/**
	 * Takes angles in getOrientation's order (index 0 about z, 1 about x, 2 about y) and returns
	 * the row-major product Z·(X·Y). With all three angles at zero, every factor is the identity
	 * and so is the result.
	 */
	float[] eulerToMatrix(float[] angles) {
		float xSin = (float) Math.sin(angles[1]);
		float xCos = (float) Math.cos(angles[1]);
		float ySin = (float) Math.sin(angles[2]);
		float yCos = (float) Math.cos(angles[2]);
		float zSin = (float) Math.sin(angles[0]);
		float zCos = (float) Math.cos(angles[0]);

		float[] xMat = new float[9];
		xMat[0] = 1.0f;
		xMat[1] = 0;
		xMat[2] = 0;
		xMat[3] = 0;
		xMat[4] = xCos;
		xMat[5] = xSin;
		xMat[6] = 0;
		xMat[7] = -xSin;
		xMat[8] = xCos;

		float[] yMat = new float[9];
		yMat[0] = yCos;
		yMat[1] = 0;
		yMat[2] = ySin;
		yMat[3] = 0;
		yMat[4] = 1.0f;
		yMat[5] = 0;
		yMat[6] = -ySin;
		yMat[7] = 0;
		yMat[8] = yCos;

		float[] zMat = new float[9];
		zMat[0] = zCos;
		zMat[1] = zSin;
		zMat[2] = 0;
		zMat[3] = -zSin;
		zMat[4] = zCos;
		zMat[5] = 0;
		zMat[6] = 0;
		zMat[7] = 0;
		zMat[8] = 1.0f;

		return multiplyMatrices(zMat, multiplyMatrices(xMat, yMat));
	}

	/**
	 * Row-major 3x3 product m1·m2 written into a new array. Neither input is changed, so the same
	 * array can be passed as both arguments.
	 */
	private float[] multiplyMatrices(float[] m1, float[] m2) {
		float[] result = new float[9];

		result[0] = m1[0] * m2[0] + m1[1] * m2[3] + m1[2] * m2[6];
		result[1] = m1[0] * m2[1] + m1[1] * m2[4] + m1[2] * m2[7];
		result[2] = m1[0] * m2[2] + m1[1] * m2[5] + m1[2] * m2[8];
		result[3] = m1[3] * m2[0] + m1[4] * m2[3] + m1[5] * m2[6];
		result[4] = m1[3] * m2[1] + m1[4] * m2[4] + m1[5] * m2[7];
		result[5] = m1[3] * m2[2] + m1[4] * m2[5] + m1[5] * m2[8];
		result[6] = m1[6] * m2[0] + m1[7] * m2[3] + m1[8] * m2[6];
		result[7] = m1[6] * m2[1] + m1[7] * m2[4] + m1[8] * m2[7];
		result[8] = m1[6] * m2[2] + m1[7] * m2[5] + m1[8] * m2[8];

		return result;
	}

	private float[] accelMagMatrix = new float[9];
	/**
	 * Starts true and means that the one-time seeding from accelMagAngles has not happened yet;
	 * processGyro clears it.
	 */
	private boolean initialized = true;

	/**
	 * Runs SmoothingTask on a new Timer thread, first after 1000 ms and then every 30 ms at a
	 * fixed rate. A cancelled Timer cannot be rescheduled, so each start needs a new Timer.
	 */
	public void start() {
		this.timer = new Timer();
		this.timer.scheduleAtFixedRate(new SmoothingTask(this), 1000, 30);
	}

	public void processGyro(SensorEvent event) {
		if (accelMagAngles == null) {
			return;
		}

		// On the first gyro event, the identity matrix is replaced by the matrix of the current
		// accelerometer/magnetometer angles. These are still zeros if no accelerometer reading has
		// been accepted yet.
		if (initialized) {
			float[] initialMatrix = eulerToMatrix(accelMagAngles);
			float[] euler = new float[3];
			SensorManager.getOrientation(initialMatrix, euler);
			rotationMatrix = multiplyMatrices(rotationMatrix, initialMatrix);
			this.initialized = false;
		}

		// This timestep's delta rotation to be multiplied by the current
		// rotation
		// after computing it from the gyro sample data.
		float[] deltaVector = new float[4];
		// The very first event has no earlier timestamp, so deltaVector stays all zeros.
		// getRotationMatrixFromVector turns that into the identity, which leaves the rotation
		// unchanged.
		if (lastTimestamp != 0) {
			// Sensor timestamps are in nanoseconds. Samples 20,000,000 ns apart give dT = 0.02 s,
			// which is halved before integrateRotation.
			final float dT = (event.timestamp - lastTimestamp) * (1.0f / 1000000000.0f);
			System.arraycopy(event.values, 0, gyroValues, 0, 3);
			integrateRotation(gyroValues, deltaVector, dT / 2.0f);
		}

		// Move current gyro timestamp to the last processed one.
		lastTimestamp = event.timestamp;

		// Calculate the rotation matrix from the current rotation
		float[] deltaMatrix = new float[9];
		SensorManager.getRotationMatrixFromVector(deltaMatrix, deltaVector);

		// Multiplying on the right applies the delta in the device's current frame. getOrientation
		// then refreshes the gyro angles that SmoothingTask reads.
		rotationMatrix = multiplyMatrices(rotationMatrix, deltaMatrix);
		SensorManager.getOrientation(rotationMatrix, orientation);
	}

	/**
	 * Cancels the timer so no more SmoothingTask runs happen. Sensor registration is not changed
	 * here.
	 */
	public void stop() {
		if (this.timer != null) {
			this.timer.cancel();
		}
	}

	/**
	 * Returns the internal array itself, not a copy. SmoothingTask reads it and then writes the
	 * filtered values back into it.
	 */
	public float[] getOrientation() {
		return orientation;
	}

	public void updateAccelMagOrientation() {
		// When getRotationMatrix returns false, no matrix was computed and the previous angles are
		// kept. It uses the last stored magnetic values, which are zeros before the first
		// magnetometer event.
		if (SensorManager.getRotationMatrix(accelMagMatrix, null, accelValues, magneticValues)) {
			SensorManager.getOrientation(accelMagMatrix, accelMagAngles);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor s, int i) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			System.arraycopy(event.values, 0, accelValues, 0, 3);
			updateAccelMagOrientation();
			break;
		// Magnetometer samples are only stored; the angles are recomputed on the next
		// accelerometer sample.
		case Sensor.TYPE_MAGNETIC_FIELD:
			System.arraycopy(event.values, 0, magneticValues, 0, 3);
			break;
		case Sensor.TYPE_GYROSCOPE:
			processGyro(event);
			break;

		}

	}

}
