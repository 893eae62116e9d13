// Test stand-in for the host's JNI binding of GL, for the same reason as EGLImpl beside it.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * GL is likewise a marker interface with no methods, so nothing more is needed.
 */
public class GLImpl implements GL {
}
