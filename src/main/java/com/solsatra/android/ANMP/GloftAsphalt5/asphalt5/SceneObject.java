/*
 * Answers frame, keyframe, timing, speed, weight, offset and node queries with fixed defaults:
 * every number getter returns 0, getNode returns null and getOffset leaves its array unchanged,
 * whatever the arguments.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class SceneObject
{

  public int getFrameCount()
  {
    return 0;
  }

  public float getKeyframeX(int index)
  {
    return 0;
  }

  public float getKeyframeY(int index)
  {
    return 0;
  }

  public float getTime()
  {
    return 0;
  }

  public Node getNode()
  {
    return null;
  }

  public float getSpeed()
  {
    return 0;
  }

  public float getWeight()
  {
    return 0;
  }

  public float getDuration()
  {
    return 0;
  }

  public void getOffset(float[] offset)
  {
    
  }
}
