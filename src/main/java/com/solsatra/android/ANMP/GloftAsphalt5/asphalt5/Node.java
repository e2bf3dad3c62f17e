package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * A placeable object of the scene: the common type of groups, sprites, cameras and lights.
 */
public class Node extends Transformable
{
}
