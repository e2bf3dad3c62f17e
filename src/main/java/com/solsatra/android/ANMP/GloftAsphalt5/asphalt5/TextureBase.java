/*
 * A Node with no children and no pick support: both pick overloads return false, getChild returns
 * null, getChildCount returns 0, and addChild and removeChild change nothing.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class TextureBase extends Node
{
	public boolean pick(int scope, float x, float y, Camera camera, SceneObject result)
	{
		return false;
	}
	
	public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, SceneObject result)
	{
		return false;
	}
	
	public Node getChild(int index)
	{
		return null;
	}

	public int getChildCount()
	{
		return 0;
	}

	public void addChild(Node child)
	{
	}

	public void removeChild(Node child)
	{
	}

}
