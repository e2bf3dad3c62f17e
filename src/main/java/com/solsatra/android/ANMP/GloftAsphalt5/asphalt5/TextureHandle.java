/*
 * Subclass of TextureBase that adds no members of its own.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class TextureHandle extends TextureBase
{
}
