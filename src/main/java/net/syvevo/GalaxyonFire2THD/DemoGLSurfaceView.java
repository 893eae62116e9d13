/*
 * Hosts the game's OpenGL surface and forwards input to native code. The constructor installs the
 * renderer together with a custom EGL context factory and config chooser. Key events go to
 * keyPressed and keyReleased, touch pointers go to ndkTouch, and orientation callbacks go to
 * ndkAcceleration. Forwarding of most keys depends on the static inputEnabled flag, which starts
 * false. Search and Menu are forwarded on key down regardless of that flag.
 */
package net.syvevo.GalaxyonFire2THD;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;

import net.syvevo.orientation.OrientationCallback;

class DemoGLSurfaceView extends GLSurfaceView implements OrientationCallback {

	public static native void keyPressed(int key);

	public static native void keyReleased(int key);

	private DemoRenderer renderer = null;

	/**
	 * Static and false by default; while false, key down forwards only Search and Menu, and key up
	 * forwards nothing.
	 */
	private static boolean inputEnabled = false;

	public DemoGLSurfaceView(Context aContext) {
		super(aContext);

		renderer = new DemoRenderer(aContext);
		// GLSurfaceView requires the context factory and config chooser to be set before
		// setRenderer, so these two calls must stay above it.
		setEGLContextFactory(new EsContextFactory());
		setEGLConfigChooser(new ConfigChooser());

		setRenderer(renderer);
		setFocusable(true);
		
	}

	// drains all pending EGL errors until EGL_SUCCESS is reported
	static void checkEglError(String prompt, EGL10 egl) {
		// Each eglGetError call returns and clears one pending error, so the loop runs until the
		// error queue is empty.
		while (true) {
			int error = egl.eglGetError();
			if (error == EGL10.EGL_SUCCESS) {
				return;
			}
			System.out.println(String.format("", prompt, Integer.valueOf(error)));
		}
	}

	@Override
	public final void onOrientationChanged(float x, float y, float z) {
		// The native x receives the device y, and the native y receives the negated device x.
		ndkAcceleration(y, -x, z); // swap X/Y values
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(inputEnabled){
			keyPressed(keyCode);
			
			if(keyCode == KeyEvent.KEYCODE_BACK){
				System.out.println("onBackPressedKey");
			}
		}
		// Menu is remapped to the Search code, so native code sees one key for both; with
		// inputEnabled set, Search is forwarded twice.
		if (keyCode==KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU){
			keyPressed(KeyEvent.KEYCODE_SEARCH);
		}

		System.out.println("KeyDown " + keyCode);
		
		// Returning true consumes every key down event, Back included.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key up has no Search or Menu remapping.
		if(inputEnabled)
			keyReleased(keyCode);
		
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int iPointerCount = event.getPointerCount();
		for (int i = 0; i < iPointerCount; i++) {
			final int x = (int) event.getX(i);
			final int y = (int) event.getY(i);
			int id = event.getPointerId(i);
			// The masked action and the action index belong to the whole event, so they are the
			// same for every pointer in the loop.
			final int action = event.getActionMasked();
			int indx = event.getActionIndex();
			 
			// Finger 1 remains on the screen while Finger 2 goes up or down
			if(iPointerCount == 1) ndkTouch(id + 1, action, x, y);
			if (iPointerCount == 2) {
				if(indx == i){
					if (action == MotionEvent.ACTION_POINTER_DOWN) ndkTouch(id + 1, 0, x, y);
					else if (action == MotionEvent.ACTION_POINTER_UP) ndkTouch(id + 1, 1, x, y);
					else ndkTouch(id + 1, 2, x, y);
					
				}
				else{
					ndkTouch(id + 1,  2, x, y); // Finger 1 goes up or down while Finger 2 remains on the screen
				}
			}
			
			
			
		}
		return true;
		
	}
	

	@Override
	public boolean onTrackballEvent(MotionEvent e) {
		// Trackball events are consumed but only logged.
		System.out.println("Pad: onTrackballEvent");
		return true;
	}

	/**
	 * The int coordinates from onTouchEvent are widened to float here.
	 */
	private static native void ndkTouch(int what, int state, float x, float y);

	private static native void ndkAcceleration(float x, float y, float z);

}
