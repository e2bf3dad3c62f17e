package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * Perspective of the 3D pass: Graphics3D.resetRenderState hands these to gluPerspective. The
 * field of view is vertical, in degrees.
 */
public class Camera extends Node
{
	float fieldOfView;
	float aspectRatio;
	float near;
	float far;
}
