package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * A light of the scene. Graphics3D takes it in addLight and setLight but draws unlit.
 */
public class Light extends Node
{
}
