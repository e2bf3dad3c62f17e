/*
 * Holds index data as a ShortBuffer, an int array and a count; getIndexCount returns the stored
 * count field.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import java.nio.ShortBuffer;

public class IndexBuffer
{
  public ShortBuffer shortBuffer;
  public int indexCount;
  public int[] indices;

  public int getIndexCount()
  {
    return this.indexCount;
  }

  public void getIndices2(int[] target)
  {
    CGlobal.Log("NO IMPLEMENTATION - IndexBuffer::getIndices()");
  }
}
