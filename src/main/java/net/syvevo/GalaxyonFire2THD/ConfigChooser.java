/*
 * Picks an EGL configuration for an OpenGL ES 2.0 surface. chooseConfig asks EGL for every config
 * with at least 4-bit red, green and blue that can render ES 2. findMatchingConfig then scans that
 * list against the wanted sizes held in the m* fields, reading each attribute through
 * findConfigAttrib into the shared one-slot mValue buffer. chooseConfig first looks for a
 * non-linear depth buffer of at least 16 bits; failing that, it raises the depth minimum to 32,
 * then 24, then 16 on each retry. The fields therefore keep whatever depth minimum the last search
 * used.
 */
package net.syvevo.GalaxyonFire2THD;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class ConfigChooser
        implements
        android.opengl.GLSurfaceView.EGLConfigChooser {

    /**
     * Output slot reused by every attribute query; findConfigAttrib reads index 0 straight after
     * each call.
     */
    private int mValue[] = new int[1];
    private int mRedSize;
    private int mGreenSize;
    private int mBlueSize;
    private int mAlphaSize;
    private int mDepthSize;
    private int mStencilSize;
    private static int EGL_OPENGL_ES2_BIT; 
    private static int s_configAttribs2[];


    /**
     * Colour and alpha sizes must later match exactly (5-6-5, no alpha), while depth and stencil
     * are only lower bounds.
     */
    public ConfigChooser() 
    {
	   mRedSize = 5;
	   mGreenSize = 6;
	   mBlueSize = 5;
	   mAlphaSize = 0;
	   mDepthSize = 16;
	   mStencilSize = 0;
    } 
    
    /**
     * A failed query yields 0, so a missing attribute passes only a zero minimum or a zero exact
     * size.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay dpy, EGLConfig config, int attrib) {
    	return egl.eglGetConfigAttrib(dpy, config, attrib, mValue) ? mValue[0] : 0;
    }

    /**
     * Returns the first config in array order that passes every test, or null. With z_non_linear
     * equal to 1 it also requires the non-linear depth encoding; any other value skips that test.
     */
    private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay dpy, EGLConfig[] configs, int z_non_linear) {
        // go through all the configurations and see if there is a matching configuration
        int d,s,r,g,b,a;
        for (EGLConfig config : configs) {
       		d = findConfigAttrib(egl, dpy, config, EGL10.EGL_DEPTH_SIZE);
    		s = findConfigAttrib(egl, dpy, config, EGL10.EGL_STENCIL_SIZE);
    		
    		if ((d >= mDepthSize) && (s >= mStencilSize)) { 				
    			// depth encoding attribute (12514); 12515 marks a non-linear z-buffer
    			int nl_zbuffer_config = findConfigAttrib(egl, dpy, config , 12514);
    			// Example: a 5-6-5 config with 24-bit linear depth is rejected by the pass with 1
    			// and accepted by the pass with 0.
    			if ((nl_zbuffer_config == 12515) || (z_non_linear != 1)) { 				
	    			r = findConfigAttrib(egl, dpy, config, EGL10.EGL_RED_SIZE);
	    			g = findConfigAttrib(egl, dpy, config, EGL10.EGL_GREEN_SIZE);
	    			b = findConfigAttrib(egl, dpy, config, EGL10.EGL_BLUE_SIZE);
	    			a = findConfigAttrib(egl, dpy, config, EGL10.EGL_ALPHA_SIZE);
	    			if ((r == mRedSize) && (g == mGreenSize)
	    					&& (b == mBlueSize) && (a == mAlphaSize)) {
	    				return config;
	    			}
    			}
    		}
        }
     return null;
    }

    public EGLConfig chooseConfig(EGL10 egl,EGLDisplay dpy) {
      // Get the number of minimally matching EGL configurations
      int num_config[] = new int[1];
      // This call passes a null array and size 0 only to learn how many configs qualify.
      egl.eglChooseConfig(dpy, s_configAttribs2, null, 0,
        num_config);

      int numConfigs = num_config[0];

      if (numConfigs <= 0) {
        throw new IllegalArgumentException(
              "No configs match configSpec");
      }

      // Allocate then read the array of minimally matching EGL configs
      EGLConfig[] configs = new EGLConfig[numConfigs];
      egl.eglChooseConfig(dpy, s_configAttribs2, configs, numConfigs,
        num_config);
    	
      // Each search below uses the whole list, so the config returned is the first in EGL's order
      // that fits the current minimums.
      EGLConfig config = findMatchingConfig(egl, dpy, configs, 1);
        
      if ( config != null ) { // matching non-linear z-Buffer configuration found
        System.out.println("We found a non-linear Z-Buffer");
      }
      else if ( findMatchingConfig(egl, dpy, configs, 0) != null ) {
    	// No matching non-linear z-buffer configuration, use a linear one
    	System.out.println("We choose a configuration with a linear z-Buffer.");
    	// This branch is reached only when some linear config fits the current minimum. Deeper
    	// minimums are tried first, so a config with 32-bit depth wins over one with 24.
    	mDepthSize = 32;
    	mStencilSize = 0;
    	config = findMatchingConfig(egl, dpy, configs, 0);
    	if ( config != null  ) {
	        System.out.println("We found a linear 32Bit z-Buffer");
    	}
    	else { // check if we can find a matching 24 bit z-buffer
    		mDepthSize = 24;
    	    mStencilSize = 0;
	   	    config = findMatchingConfig(egl, dpy, configs, 0);	
	   	    if ( config != null  ) {
	   		      System.out.println("We found a linear 24Bit z-Buffer");
	   	    }
	   	    else {
	   		      // check if we can find a matching 16 bit z-buffer
	   		      mDepthSize = 16;
	   	    	  mStencilSize = 0;
	   	    	  System.out.println("Only 16Bit linear z-Buffer seem to be supported.");
	   	    	  // This repeats the search at the 16-bit minimum and may still return null.
	   	    	  config = findMatchingConfig(egl, dpy, configs, 0);	
	   	    }
    	}
      }
      else {
    	  // An empty match list throws above, but no exact colour match here yields null instead.
    	  System.out.println("Error: No compatible configuration found.");
    	  config = null;
      }
        
      return config;
    }
    
    static
    {
    	
    		EGL_OPENGL_ES2_BIT = 4;
    		// EGL reads this array as key/value pairs ending at EGL_NONE. The 4-bit minimums are
    		// loose; exact colour filtering happens in findMatchingConfig.
    		s_configAttribs2 = new int[] {EGL10.EGL_RED_SIZE,4,EGL10.EGL_GREEN_SIZE,4,EGL10.EGL_BLUE_SIZE,4,EGL10.EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT,EGL10.EGL_NONE  }; 
    }
}
