package com.QuaneLix;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A WallpaperService whose engines draw with OpenGL ES through a Renderer, on a GL thread of
 * their own.
 */
public abstract class GLWallpaperService extends WallpaperService
{
	public interface Renderer
	{
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl);
	}
	
	/**
	 * Asks for a depth buffer, since the renderer enables the depth test.
	 */
	private static final EGLConfigChooser DEFAULT_CONFIG_CHOOSER = new EGLConfigChooser()
	{
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
		{
			int[] spec = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			egl.eglChooseConfig(display, spec, configs, 1, new int[1]);
			return configs[0];
		}
	};
	
	private static final EGLContextFactory DEFAULT_CONTEXT_FACTORY = new EGLContextFactory()
	{
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
		{
			return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, null);
		}
		
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
		{
			egl.eglDestroyContext(display, context);
		}
	};
	
	public class GLEngine extends Engine
	{
		private GLThread mGLThread;
		
		public GLEngine()
		{
			super();
		}
		
		public void setRenderer(Renderer renderer)
		{
			mGLThread = new GLThread(renderer);
			mGLThread.start();
		}
		
		/**
		 * GLSurfaceView.RENDERMODE_CONTINUOUSLY draws continuously; any other mode draws only after a
		 * change of surface, size or visibility.
		 */
		public void setRenderMode(int renderMode)
		{
			mGLThread.setRenderMode(renderMode);
		}
		
		/**
		 * The wallpaper is hidden: the GL thread waits, keeping its EGL context.
		 */
		public void onPause()
		{
			mGLThread.setVisible(false);
		}
		
		public void onResume()
		{
			mGLThread.setVisible(true);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			if (visible)
				onResume();
			else
			{
				// Drawing stops first, so that onPause changes nothing under a frame being drawn.
				mGLThread.setVisible(false);
				onPause();
			}
			super.onVisibilityChanged(visible);
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			mGLThread.setHolder(holder);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			mGLThread.setSize(width, height);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			mGLThread.setHolder(null);
			super.onSurfaceDestroyed(holder);
		}
		
		/**
		 * Returns once the GL thread has ended.
		 */
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			mGLThread.requestExitAndWait();
		}
	}
	
	/**
	 * Owns the EGL display, context and window surface. The fields below mEgl are guarded by
	 * this object; only this thread creates or destroys the surface.
	 */
	private static class GLThread extends Thread
	{
		private final Renderer mRenderer;
		private final EGLWindowSurfaceFactory mSurfaceFactory = new DefaultWindowSurfaceFactory();
		private EGL10 mEgl;
		private EGLDisplay mDisplay;
		private EGLConfig mConfig;
		private EGLContext mContext;
		private EGLSurface mSurface;
		private SurfaceHolder mHolder;
		private boolean mVisible;
		private boolean mDone;
		private boolean mDrawing;
		private boolean mSizeChanged;
		private boolean mRequestRender = true;
		private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
		private int mWidth;
		private int mHeight;
		
		GLThread(Renderer renderer)
		{
			super("GLThread");
			mRenderer = renderer;
		}
		
		@Override
		public void run()
		{
			mEgl = (EGL10) EGLContext.getEGL();
			mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			mEgl.eglInitialize(mDisplay, new int[2]);
			mConfig = DEFAULT_CONFIG_CHOOSER.chooseConfig(mEgl, mDisplay);
			mContext = DEFAULT_CONTEXT_FACTORY.createContext(mEgl, mDisplay, mConfig);
			GL10 gl = (GL10) mContext.getGL();
			try
			{
				while (true)
				{
					boolean created = false;
					boolean changed;
					int width;
					int height;
					synchronized (this)
					{
						mDrawing = false;
						notifyAll();
						while (!mDone && !(mHolder != null && mVisible && mWidth > 0
								&& (mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || mRequestRender)))
						{
							if (mHolder == null && mSurface != null)
								destroySurface();
							wait();
						}
						if (mDone)
							break;
						if (mSurface == null)
						{
							mSurface = mSurfaceFactory.createWindowSurface(mEgl, mDisplay, mConfig, mHolder);
							mEgl.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
							created = true;
						}
						changed = created || mSizeChanged;
						mSizeChanged = false;
						mRequestRender = false;
						mDrawing = true;
						width = mWidth;
						height = mHeight;
					}
					if (created)
						mRenderer.onSurfaceCreated(gl, mConfig);
					if (changed)
						mRenderer.onSurfaceChanged(gl, width, height);
					mRenderer.onDrawFrame(gl);
					mEgl.eglSwapBuffers(mDisplay, mSurface);
				}
			}
			catch (InterruptedException e)
			{
				// Ends the thread like an exit request.
			}
			finally
			{
				synchronized (this)
				{
					if (mSurface != null)
						destroySurface();
				}
				DEFAULT_CONTEXT_FACTORY.destroyContext(mEgl, mDisplay, mContext);
				mEgl.eglTerminate(mDisplay);
			}
		}
		
		private void destroySurface()
		{
			mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mSurfaceFactory.destroySurface(mEgl, mDisplay, mSurface);
			mSurface = null;
			notifyAll();
		}
		
		/**
		 * A null holder means the surface is going away: this waits until GL has let go of it.
		 */
		synchronized void setHolder(SurfaceHolder holder)
		{
			mHolder = holder;
			mRequestRender = true;
			notifyAll();
			if (holder == null)
				waitWhile(() -> mSurface != null);
		}
		
		synchronized void setSize(int width, int height)
		{
			mWidth = width;
			mHeight = height;
			mSizeChanged = true;
			mRequestRender = true;
			notifyAll();
		}
		
		/**
		 * Hiding waits until the frame being drawn, if any, is done.
		 */
		synchronized void setVisible(boolean visible)
		{
			mVisible = visible;
			mRequestRender = true;
			notifyAll();
			if (!visible)
				waitWhile(() -> mDrawing);
		}
		
		private synchronized void waitWhile(BooleanSupplier busy)
		{
			try
			{
				while (busy.getAsBoolean() && isAlive())
					wait();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		
		synchronized void setRenderMode(int renderMode)
		{
			mRenderMode = renderMode;
			notifyAll();
		}
		
		void requestExitAndWait()
		{
			synchronized (this)
			{
				mDone = true;
				notifyAll();
			}
			try
			{
				join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}
}
