package net.syvevo.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class AccelerometerFilter implements SensorEventListener {

	private long lastTimestamp = 0; // the latest timestamp received
	private long timeBase = 0;
	private long timeOffset = 0;
	private long timeDelta = 0;
	private float axisX = 0f, axisY = 0f, axisZ = 0f; // current values
	private float offsetX = 0f, offsetY = 0f, offsetZ = 0f;
	private float prevX = 0f, prevY = 0f, prevZ = 0f; // last accepted values
	private float rangeSpan = 0f;
	private float minValue = 2000f, maxValue = -2000f; // keep track of min and
														// max values
	private int sampleDivisor = 10; // divide the values by this amount to
									// scale them down

	// onAccuracyChanged - not used but must have empty method here
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// onSensorChanged - every received event brings its data here
	public final void onSensorChanged(SensorEvent event) {
		// record the timestamp of the event
		lastTimestamp = event.timestamp;
		// set the latest values
		axisX = event.values[0];
		axisY = event.values[1];
		axisZ = event.values[2];

		// remap x and y to the screen axes according to the display
		// rotation: each rotation has a pair of entries giving the source
		// axis (1-based, by absolute value) and its sign
		int axisMap[] = new int[] { -1, 2, 2, 1, 1, -2, -2, -1 };
		int axisInv[] = new int[] { -1, 1, 1, 1, 1, -1, -1, -1 };
		float xy[] = new float[] { axisX, axisY, axisZ };
		// Each rotation owns two entries, and the sign comes from axisInv, not axisMap. For
		// rotation 1, entries 2 and 3 give x = values[1] and y = values[0].
		int index = OrientationSensor.displayRotation * 2;
		float axis = xy[Math.abs(axisMap[index]) - 1];
		axisX = axisInv[index] * axis;
		index++;
		axis = xy[Math.abs(axisMap[index]) - 1];
		axisY = axisInv[index] * axis;

		// scale the values down by the divisor
		axisX = axisX / sampleDivisor;
		axisY = axisY / sampleDivisor;
		// z is only scaled, never remapped.
		axisZ = axisZ / sampleDivisor;
		// track maximum and minimum values
		if (axisX > maxValue)
			maxValue = axisX;
		if (axisY > maxValue)
			maxValue = axisY;
		if (axisZ > maxValue)
			maxValue = axisZ;
		// min and max are never reset, so once any scaled value passes 30 in either direction,
		// later events are divided by 1000. The event that trips it was still divided by 10; raw
		// 400 gives 40.
		if (axisX < minValue)
			minValue = axisX;
		if (axisY < minValue)
			minValue = axisY;
		if (axisZ < minValue)
			minValue = axisZ;
		// if the values look odd divide by more
		if (minValue < -30 || maxValue > 30)
			sampleDivisor = 1000;

		// ignore changes smaller than 0.02 to suppress jitter
		if ((axisX - prevX) < -0.02f
				|| (axisX - prevX) > 0.02f)
			prevX = axisX;
		else
			axisX = prevX;
		// As with x, a move within 0.02 of the last accepted value is replaced by that value; prev
		// starts at 0.
		if ((axisY - prevY) < -0.02f
				|| (axisY - prevY) > 0.02f)
			prevY = axisY;
		else
			axisY = prevY;
		if ((axisZ - prevZ) < -0.02f
				|| (axisZ - prevZ) > 0.02f)
			prevZ = axisZ;
		else
			axisZ = prevZ;

		OrientationSensor.callback.onOrientationChanged(axisX, axisY, axisZ);
	}
}
