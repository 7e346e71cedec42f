/*
 * Renderer whose only work is passing the activity's screen width and height to Native.initialize
 * when the surface is created; drawing, resizing and shutdown do nothing, and getConfigSpec
 * returns null.
 */
package com.jaldenix.NLib;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GLRender implements com.jaldenix.NLib.ogl.GLSurfaceView.Renderer
{

	@Override
	public void drawFrame(GL10 gl)
	{
		
	}

	@Override
	public int[] getConfigSpec()
	{
		return null;
	}

	@Override
	public void shutdown(GL10 gl)
	{
		
	}

	@Override
	public void sizeChanged(GL10 gl, int w, int h)
	{
		
	}

	@Override
	public void surfaceCreated(GL10 gl)
	{
		Native.initialize(Cocos2dxActivity.m_Activity.screenWidth, Cocos2dxActivity.m_Activity.screenHeight);
	}
}
