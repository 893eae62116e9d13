/*
 * Creates and destroys the EGL context for the GL surface view. It requests client version 2 so ES
 * 2.0 calls work, and reports EGL errors before and after creation through
 * DemoGLSurfaceView.checkEglError.
 */
package net.syvevo.GalaxyonFire2THD;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class EsContextFactory
implements android.opengl.GLSurfaceView.EGLContextFactory {

   private static int EGL_CONTEXT_CLIENT_VERSION; 
   public final EGLContext createContext(EGL10 egl, EGLDisplay egldisplay, EGLConfig eglconfig)
   {
       System.out.println("creating OpenGL ES 2.0 context");
       DemoGLSurfaceView.checkEglError("Before eglCreateContext", egl);
       // EGL reads this array as key/value pairs. EGL_CONTEXT_CLIENT_VERSION is set in the static
       // block below, before the first call.
       int contextAttributes[] = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
       // EGL_NO_CONTEXT as the share argument means this context shares no GL objects with another
       // context.
       EGLContext eglcontext = egl.eglCreateContext(egldisplay, eglconfig, EGL10.EGL_NO_CONTEXT, contextAttributes);
       DemoGLSurfaceView.checkEglError("After eglCreateContext", egl);
       return eglcontext; 
   }
   public final void destroyContext(EGL10 egl, EGLDisplay egldisplay, EGLContext eglcontext)
   {      
      egl.eglDestroyContext(egldisplay, eglcontext);
   }
   
   static
   {
	   EGL_CONTEXT_CLIENT_VERSION = 0x3098;   
   }
}
