// Test stand-in for the host's JNI binding of EGL: the real class loads a native library when the EGL
// classes initialize, which cannot happen off a device. The test's own EGL10 answers the calls.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * An empty body is enough because EGL declares no methods; only a class under this name has to
 * exist.
 */
public class EGLImpl implements EGL {
}
