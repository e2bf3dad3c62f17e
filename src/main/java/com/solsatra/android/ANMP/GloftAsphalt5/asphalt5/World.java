package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * Adds nothing to TextureBase, which plays the scene-graph group; a World behaves exactly as one.
 */
public class World extends TextureBase {
}
