/*
 * Adapts NLib's Renderer to Android's GLSurfaceView. setRenderer installs a config chooser when
 * the renderer gives attributes, a surface factory that calls shutdown before each surface is
 * destroyed, and a renderer that forwards the created, changed and draw calls. m_GL keeps the GL
 * from the last surface creation so shutdown, whose factory hook gets no GL, can be passed one.
 */
package com.jaldenix.NLib.ogl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Android's GLSurfaceView, which runs the GL thread, driving NLib's Renderer.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView
{
	private static String TAG = "ogl.GLSurfaceView";

	/**
	 * Called on the GL thread.
	 */
	public interface Renderer
	{
		/**
		 * The EGL attributes to choose the config with, or null for the default.
		 */
		int[] getConfigSpec();

		void surfaceCreated(GL10 gl);

		void sizeChanged(GL10 gl, int width, int height);

		void drawFrame(GL10 gl);

		/**
		 * The surface is going.
		 */
		void shutdown(GL10 gl);
	}

	/**
	 * Null until the first surface is created.
	 */
	private GL10 m_GL = null;

	public GLSurfaceView(Context context)
	{
		super(context);
	}

	public GLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRenderer(final Renderer renderer)
	{
		final int[] configSpec = renderer.getConfigSpec();
		if (configSpec != null)
		{
			// Android accepts the chooser and the factory only before super.setRenderer, so this
			// order is required.
			setEGLConfigChooser(new EGLConfigChooser()
			{
				public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
				{
					int[] num = new int[1];
					EGLConfig[] configs = new EGLConfig[1];
					// Asks for one config; the first that EGL ranks for configSpec is used.
					egl.eglChooseConfig(display, configSpec, configs, 1, num);
					return configs[0];
				}
			});
		}

		setEGLWindowSurfaceFactory(new EGLWindowSurfaceFactory()
		{
			public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
			{
				try
				{
					return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
				}
				catch (IllegalArgumentException e)
				{
					// Logs and returns null instead of letting the exception through.
					Log.e(TAG, "eglCreateWindowSurface", e);
					return null;
				}
			}

			public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
			{
				// Shutdown runs before the surface is destroyed, so the renderer can still release
				// what it holds on it.
				renderer.shutdown(m_GL);
				egl.eglDestroySurface(display, surface);
			}
		});

		super.setRenderer(new android.opengl.GLSurfaceView.Renderer()
		{
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				m_GL = gl;
				renderer.surfaceCreated(gl);
			}

			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				renderer.sizeChanged(gl, width, height);
			}

			public void onDrawFrame(GL10 gl)
			{
				renderer.drawFrame(gl);
			}
		});
	}
}
