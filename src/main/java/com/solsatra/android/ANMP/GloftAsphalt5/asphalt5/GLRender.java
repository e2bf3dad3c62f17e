package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class GLRender implements GLSurfaceView.Renderer {
	public static final int VIEW_WIDTH = 480;
	public static final int VIEW_HEIGHT = 320;

	@Override
	public void onDrawFrame(GL10 gl) {
		// Run() executes with m_canInterrupt false; it is set back to true only if Run returns
		// normally.
		Asphalt3.m_canInterrupt = false;

		long startFrameTime = System.currentTimeMillis();
		AsphaltGLSurfaceView.s_cGameInstance.Run();
		// Wall-clock milliseconds spent inside Run for this frame.
		CGlobal.frameTime = System.currentTimeMillis() - startFrameTime;
		
		Asphalt3.m_canInterrupt = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		System.out.println("onSurfaceCreated");
		// Set the GL handles before InitAsphalt, so code reading CGlobal.s_gl, such as the
		// Texture2D constructor, finds them.
		CGlobal.s_gl = (GL11) gl;
		CGlobal.s_glExt = (GL11Ext) gl;
		Asphalt3.InitAsphalt();
		init(gl);
		Asphalt3.contextLost = false;
	}

	public void surfaceDestroyed(GL10 gl) {
	}

	private void init(GL10 gl) {
		// The viewport stays 480x320 whatever size the surface has.
		gl.glViewport(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
	}
}
