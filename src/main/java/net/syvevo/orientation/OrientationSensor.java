/*
 * Connects the accelerometer to a caller's callback through one shared AccelerometerFilter,
 * keeping all state in static fields. Starting records the display rotation and callback, which
 * the filter reads on each event, then registers the filter at game rate. Stopping unregisters
 * that same filter instance. The availability check queries the sensor list once and caches the
 * answer.
 */
package net.syvevo.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

import net.syvevo.GalaxyonFire2THD.GOF2;

public final class OrientationSensor {

	/**
	 * Package-visible so the filter can forward each reading; stays unset until an accelerometer
	 * is found.
	 */
	static OrientationCallback callback;
	private static Sensor sensor;
	private static SensorManager sensorManager;
	private static float sensitivity = 0.2f;
	private static int sampleRate = 1000;
	private static boolean listening = false;
	/**
	 * Null means not yet checked.
	 */
	private static Boolean available;
	private static SensorEventListener listener = new AccelerometerFilter();
	/**
	 * Read by the filter as rotation times two, indexing its axis remap tables.
	 */
	static int displayRotation;

	public static void start(OrientationCallback orientationCallback) {
		sensorManager = (SensorManager) GOF2.getAppContext()
				.getSystemService(Context.SENSOR_SERVICE);
		// use the first accelerometer found
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors.size() > 0) {
			WindowManager w = (WindowManager) GOF2.getAppContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
            // Taken once, so later screen rotations are ignored until start runs again.
            displayRotation = d.getRotation();
            System.out.println("DeviceOrientation " + displayRotation);
			sensor = sensors.get(0);
			// listening is true only if registration succeeded
			listening = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
			// set this up globally so the filter can see it
			OrientationSensor.callback = orientationCallback;
		}
	}

	public static boolean isListening() {
		return listening;
	}

	public static void stop() {
		// Cleared first, so it reads false even if unregistering throws.
		listening = false;
		try {
			if (sensorManager != null) {
				if (listener != null)
					sensorManager.unregisterListener(listener);
			}
		} catch (Exception e) {
		}
	}

	public static boolean isAvailable() {
		if (available == null) {
			if (GOF2.getAppContext() != null) {
				sensorManager = (SensorManager) GOF2.getAppContext()
						.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				// true if an accelerometer was found
				available = sensors.size() > 0;
			} else {
				available = false;
			}
		}
		return available;
	}

}
