package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * Holds the running game for the menu; AsphaltGLSurfaceView.startGame sets it.
 */
class MenuButton
{
	static cGame game;
}
