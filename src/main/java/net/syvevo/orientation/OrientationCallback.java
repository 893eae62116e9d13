/*
 * Receives accelerometer readings after the filter remaps, scales and steadies them.
 */
package net.syvevo.orientation;

public interface OrientationCallback {
	public void onOrientationChanged(float x, float y, float z);
}
