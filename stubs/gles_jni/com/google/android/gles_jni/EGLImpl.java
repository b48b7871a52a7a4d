/*
 * Stand-in for the device's EGL driver, for the tests and the start only: this machine has no
 * GPU. Every call succeeds and hands out plain handles; nothing is drawn. A buffer swap waits one
 * 60 Hz display refresh, as a device's does.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10
{
	private EGLDisplay currentDisplay = EGL_NO_DISPLAY;
	private EGLSurface currentSurface = EGL_NO_SURFACE;
	private EGLContext currentContext = EGL_NO_CONTEXT;

	public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig)
	{
		// Ignores the attribute list and always reports one config, unlike EGL, which returns only
		// configs that match the requested attributes.
		return eglGetConfigs(display, configs, configSize, numConfig);
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig)
	{
		if (configs != null && configSize > 0)
			configs[0] = new EGLConfigImpl(1);
		if (numConfig != null)
			numConfig[0] = 1;
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList)
	{
		return new EGLContextImpl(1);
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList)
	{
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList)
	{
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList)
	{
		return new EGLSurfaceImpl(1);
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay)
	{
		return new EGLDisplayImpl(1);
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor)
	{
		if (majorMinor != null)
		{
			majorMinor[0] = 1;
			majorMinor[1] = 0;
		}
		return true;
	}

	/**
	 * Keeps one current display, surface and context shared by all threads, unlike EGL, where the
	 * current context is per thread.
	 */
	public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context)
	{
		currentDisplay = display;
		currentSurface = draw;
		currentContext = context;
		return true;
	}

	public synchronized EGLContext eglGetCurrentContext()
	{
		return currentContext;
	}

	public synchronized EGLDisplay eglGetCurrentDisplay()
	{
		return currentDisplay;
	}

	public synchronized EGLSurface eglGetCurrentSurface(int readDraw)
	{
		// readDraw is ignored, so EGL_READ gets the draw surface, unlike EGL.
		return currentSurface;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface)
	{
		try
		{
			Thread.sleep(16);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public int eglGetError()
	{
		return EGL_SUCCESS;
	}

	public String eglQueryString(EGLDisplay display, int name)
	{
		return "";
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
	{
		// Leaves value unwritten, unlike EGL, which stores the attribute there.
		return true;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value)
	{
		return true;
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value)
	{
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap)
	{
		return true;
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context)
	{
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface)
	{
		return true;
	}

	public boolean eglReleaseThread()
	{
		return true;
	}

	public boolean eglTerminate(EGLDisplay display)
	{
		return true;
	}

	public boolean eglWaitGL()
	{
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget)
	{
		return true;
	}
}
