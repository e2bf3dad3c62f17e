/*
 * Keeps a table of 512 texture slots, each with a GL name created up front by Initialize, its size
 * and an in-use flag. Add claims the first free slot through GetIndex and uploads pixels from a
 * stream or array through TextureData; Unuse queues a slot and FreeTrashTextures later marks
 * queued slots free while keeping their GL names for reuse. BindTexture caches the last bound
 * name, which TextureData clears after its own bind. Animations rewrite a slot's GL name on each
 * AnimateTextures call, so one slot can cycle through other slots' images.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import java.io.DataInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class TextureManager
{
  static final int MAX_TEXTURES = 512;
  static final int MAX_ANIMATIONS = 64;
  /**
   * GL name per slot; animations overwrite entries and FreeAllTextures sets them to -1.
   */
  public static int[] textureIds;
  public static int[] widths;
  public static int[] heights;
  public static boolean[] inUse;
  public static int[] tmpIds = new int[2];
  public static int texturesInUse = 0;
  public static int[] trashIds = new int[512];
  public static int[] trashIndices = new int[512];
  /**
   * One past the highest slot GetIndex has handed out; FreeAllTextures deletes only this many
   * names.
   */
  public static int textureCount = 0;
  public static int trashCount = 0;
  /**
   * Each record is [slot, frame count, tick, ticks per frame, frame GL names...].
   */
  public static int[][] animations = new int[64][];
  public static int animationCount = 0;

  private static int boundTexture = -1;

  public static int Add(DataInputStream input)
  {
    int index = GetIndex();
    CreateTexture(index, input);

    return index;
  }

  /**
   * pixels must hold width*height*4 bytes. Sizes are stored before the try, so a -1 from a full
   * table throws out of this method.
   */
  public static int Add(byte[] pixels, int width, int height)
  {
    int index = GetIndex();

    widths[index] = width;
    heights[index] = height;

    int imgSize = width * height * 4;
    try {
      ByteBuffer bytes = CGlobal.Array2Buffer(pixels, 0, imgSize);
      TextureData(textureIds[index], width, height, bytes);
    }
    catch (Exception ioe) {
      CGlobal.PrintException(ioe);
    }
    return index;
  }

  /**
   * One int per pixel written high byte first, so each int's top byte becomes its pixel's first
   * byte; 16x16 needs 1024 bytes.
   */
  public static int Add(int[] pixels, int width, int height)
  {
    int index = GetIndex();

    widths[index] = width;
    heights[index] = height;
    int imgSize = width * height * 4;
    try {
      ByteBuffer bb = ByteBuffer.allocateDirect(imgSize);
      bb.order(ByteOrder.BIG_ENDIAN);
      IntBuffer ib = bb.asIntBuffer();
      ib.put(pixels);
      ((Buffer) ib).position(0);
      ((Buffer) bb).position(0);

      TextureData(textureIds[index], width, height, bb);
    }
    catch (Exception ioe) {
      CGlobal.PrintException(ioe);
    }
    return index;
  }

  /**
   * Each call is one tick: the slot gets frame tick/ticksPerFrame and the tick wraps at
   * frames*ticksPerFrame, so 3 frames at 2 ticks show 0, 0, 1, 1, 2, 2 and repeat. ticksPerFrame 0
   * throws.
   */
  public static void AnimateTextures()
  {
    for (int i = 0; i < animationCount; i++) {
      int aLen = animations[i][1];
      int aTime = animations[i][2];
      int aDel = animations[i][3];
      textureIds[animations[i][0]] = animations[i][(4 + aTime / aDel)];
      animations[i][2] = ((aTime + 1) % (aLen * aDel));
    }
  }

  /**
   * Skips the GL call when the same GL name is asked for again. A negative GL name is recorded but
   * not bound.
   */
  public static final void BindTexture(int index)
  {
    // The cache key is the GL name, not the slot, so two slots sharing a name bind only once.
    int textureId = textureIds[index];
    if (boundTexture != textureId) {
      boundTexture = textureId;

      if (textureId > -1)
        CGlobal.gl.glBindTexture(3553, textureId);
    }
  }

  /**
   * Stream layout: width and height as 16-bit little-endian, one more byte, then width*height*4
   * pixel bytes, e.g. 64x32 reads 8192. Read errors are dropped silently and the slot stays
   * claimed.
   */
  private static void CreateTexture(int index, DataInputStream input) {
    try {
      int width = (input.readByte() & 0xFF) | (input.readByte() & 0xFF) << 8;
      int height = (input.readByte() & 0xFF) | (input.readByte() & 0xFF) << 8;
      widths[index] = width;
      heights[index] = height;

      int bpp = input.readByte() & 0xFF;

      int imgSize = width * height * 4;
      byte[] pixels = new byte[imgSize];
      input.readFully(pixels, 0, imgSize);

      ByteBuffer bytes = CGlobal.Array2Buffer(pixels, 0, imgSize);

      TextureData(textureIds[index], width, height, bytes);
    }
    catch (Exception ioe)
    {
    }
  }

  public static final void DeleteTextures(int count, int[] textureIds)
  {
    CGlobal.gl.glDeleteTextures(count, textureIds, 0);
  }

  /**
   * Deletes the GL names of slots below textureCount and sets them to -1, which BindTexture
   * records without binding; deletion errors are ignored.
   */
  public static void FreeAllTextures()
  {
    for (int i = 0; i < animationCount; i++)
      animations[i] = null;
    try
    {
      DeleteTextures(textureCount, textureIds);
    }
    catch (Exception ioe) {
    }
    for (int i = 0; i < textureCount; i++)
      textureIds[i] = -1;
    textureCount = 0;
    animationCount = 0;
  }

  /**
   * Frees queued slots newest first without deleting their GL names, so GetIndex can hand out the
   * slot and its name again; then recounts used slots over all 512.
   */
  public static void FreeTrashTextures() {
    if (trashCount > 0) {
      try {
        while (trashCount > 0) {
          inUse[trashIndices[(-1 + trashCount)]] = false;
          trashCount--;
        }
      }
      catch (Exception e)
      {
        CGlobal.PrintException(e);
      }
    }
    texturesInUse=0;
    for (int i = 0; i < 512; i++)
      if (inUse[i] != false)
        texturesInUse++;
    System.out.println("****** m_nTexturesInUse = " + texturesInUse);
  }

  public static final int GenerateTexture()
  {
    int[] textureId = new int[1];
    textureId[0] = 0;
    CGlobal.gl.glGenTextures(1, textureId, 0);
    return textureId[0];
  }

  /**
   * First-fit scan; returns -1 and logs when all 512 are taken, leaving textureCount as it was.
   */
  public static int GetIndex()
  {
    int index = 0;

    for (; (index < 512) && (inUse[index] != false); index++);
    if (index < 512)
      inUse[index] = true;
    else {
      index = -1;
      CGlobal.Log("s_iTextures overflow!");
    }
    if (index >= textureCount)
      textureCount = (1 + index);
    return index;
  }

  /**
   * Needs CGlobal.gl ready because it creates 512 GL names; later calls do nothing until Reset
   * clears textureIds.
   */
  public static void Initialize()
  {
    if (textureIds == null) {
      textureIds = new int[512];
      widths = new int[512];
      heights = new int[512];
      inUse = new boolean[512];
      for (int i = 0; i < 512; i++) {
        textureIds[i] = GenerateTexture();
        inUse[i] = false;
      }
      textureCount = 0;
    }
  }

  /**
   * Copies the frames' current GL names, so later changes to those slots don't reach the
   * animation; nothing checks the count against the 64 records.
   */
  public static int MakeAnimated(int index, int len, int t, int[] anim)
  {
    int aIndex = animationCount;
    animations[aIndex] = new int[len + 4];
    animations[aIndex][0] = index;
    animations[aIndex][1] = len;
    animations[aIndex][2] = 0;
    animations[aIndex][3] = t;
    for (int i = 0; i < len; i++)
      animations[aIndex][(4 + i)] = textureIds[anim[i]];
    animationCount++;
    return aIndex;
  }

  public static int RemakeTex(int[] pixels, int width, int height, int index) {
    widths[index] = width;
    heights[index] = height;
    int imgSize = width * height * 4;
    try {
      ByteBuffer bb = ByteBuffer.allocateDirect(imgSize);
      bb.order(ByteOrder.BIG_ENDIAN);

      IntBuffer ib = bb.asIntBuffer();
      ib.put(pixels);
      ((Buffer) ib).position(0);
      ((Buffer) bb).position(0);

      TextureData(textureIds[index], width, height, bb);
    } catch (Exception ioe) {
      CGlobal.PrintException(ioe);
    }
    return index;
  }

  /**
   * The next Initialize then reallocates all four arrays and fresh names.
   */
  public static void Reset()
  {
    if (textureIds != null)
      DeleteTextures(512, textureIds);
    textureIds = null;
    boundTexture = -1;
  }

  /**
   * Binds the name, sets two filter parameters and uploads pixels as level 0 at width x height.
   */
  public static final void TextureData(int textureId, int width, int height, ByteBuffer pixels)
  {
    CGlobal.gl.glBindTexture(3553, textureId);
    // This bind bypasses the cache, so the next BindTexture must bind again.
    boundTexture = -1;

    CGlobal.gl.glTexParameterx(3553, 10240, 9728);
    CGlobal.gl.glTexParameterx(3553, 10241, 9728);
    CGlobal.gl.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, pixels);
  }

  /**
   * Negative indices are ignored. The queue holds 512 entries, so a 513th Unuse before
   * FreeTrashTextures throws.
   */
  public static void Unuse(int index)
  {
    if (index >= 0) {
      trashIds[trashCount] = textureIds[index];
      trashIndices[trashCount] = index;
      trashCount++;
    }
  }
}
