package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * Build settings of the Java game, one per value the engine reads. The game runs at a fixed
 * 480x320, so neither the wide-screen nor the 320x240 variant applies.
 */
final class PLATFORM
{
	/**
	 * World units per GL unit. Stripe vertices are stored at 1/16 of world units and scaled by
	 * 16 / maxZoom, so 16 keeps every 16.16 fixed-point coordinate within the short range.
	 */
	static final float maxZoom = 16.0f;
	static final boolean usesWideScreen = false;
	static final boolean USE_320_240 = false;
	/**
	 * Skips the per-draw scale in cMesh.renderTransformed; no licence or trial check reads it.
	 */
	static final boolean usesTrialMode = false;
	/**
	 * Off: the sky is drawn from sprites, not from the ImageNode copies that Graphics3D cannot
	 * draw.
	 */
	static final boolean usesLowMemory = false;
	/**
	 * Off: ASprite draws through Graphics.drawRGB instead of the direct-graphics calls that only
	 * log.
	 */
	static final boolean useReflections = false;
	/**
	 * Off: sprite textures are drawn into an Image and uploaded from it.
	 */
	static final boolean DIRECT_TEXTURE_UPLOAD = false;
	/**
	 * Gates the exhaust smoke particles of the cars.
	 */
	static final boolean usesAudioFocus = false;
	/**
	 * On: car body textures keep their full size.
	 */
	static final boolean usesHaptics = true;
	/**
	 * Gates the shadow drawn under meshes with flag 64.
	 */
	static final boolean usesPerfCounters = true;
	/**
	 * Track objects with a level above this are not created; 255 keeps all of them.
	 */
	static final int startStage = 255;
}
