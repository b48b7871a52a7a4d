package com.QuaneLix;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	/**
	 * Blocks until EGL returns a surface, retrying every 10 ms. Exceptions and interrupts are
	 * swallowed, so it never returns null and may loop forever.
	 */
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		EGLSurface result = null;
		// Keep trying until a surface is created, waiting briefly between attempts
		do
		{
			try
			{
				result = egl.eglCreateWindowSurface(display, config, nativeWindow,
					null);				
			}
			catch (Throwable t) {} //Will repeat the loop if it fails
			if (result == null)
			{
				try
				{
					Thread.sleep(10);
				} catch (InterruptedException e){};	
			}
		}
		while (result == null);
		return result;
	}

	public void destroySurface(EGL10 egl, EGLDisplay display,
			EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}

}
