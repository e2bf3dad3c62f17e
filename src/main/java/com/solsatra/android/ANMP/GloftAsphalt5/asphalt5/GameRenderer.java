/*
 * Runs the game on the GL thread. Surface creation stores the GL handles and initializes the game,
 * and each frame renders once and records how long it took.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{

	private void setViewport(GL10 gl)
	{
		gl.glViewport(0, 0, WIDTH, HEIGHT);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		
		// Paused is cleared only while renderFrame runs and is set again right after.
		Asphalt3.paused = false;
		long t = System.currentTimeMillis();
		AsphaltGLSurfaceView.game.renderFrame();
		CGlobal.floatValue = System.currentTimeMillis() - t;
		Asphalt3.paused = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		System.out.println("onSurfaceCreated");
		// These casts throw ClassCastException if the context lacks GL11 or GL11Ext.
		CGlobal.gl = (javax.microedition.khronos.opengles.GL11) gl;
		CGlobal.gl11Ext = (javax.microedition.khronos.opengles.GL11Ext) gl;
		Asphalt3.InitAsphalt();
		// The viewport is fixed at 480 by 320 and is set only here.
		setViewport(gl);
		Asphalt3.contextLost = false;
	}

	public void onFrameStart(GL10 gl)
	{
		
	}

	public static final int WIDTH = 480;
	public static final int HEIGHT = 320;

}
