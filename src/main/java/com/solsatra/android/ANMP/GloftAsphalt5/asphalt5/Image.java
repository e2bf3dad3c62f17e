/*
 * Keeps images as software pixel arrays with one int per pixel, packed 0xRRGGBBAA with alpha in
 * the low byte, and moves them to OpenGL textures through TextureManager. Factories decode a raw
 * RGBA blob or convert ARGB int arrays. blendOnto and blendOntoTransformed composite the clip
 * rectangle into another image, alpha-weighted when hasTranslucency is set and otherwise by
 * copying pixels that are not fully transparent. textureId is -1 until createTexture or
 * loadTexture registers one; those two and unload all pass the current id to TextureManager.Unuse
 * first.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Image
{
  /**
   * Becomes true once any pixel has alpha strictly between 0 and 255. Fully transparent pixels
   * alone leave it false, because the copying path already skips alpha 0.
   */
  public boolean hasTranslucency;
  public int width;
  public int height;
  public int[] pixels;
  /**
   * Clip rectangle in pixels; it selects the source region for blending, and setClip keeps it
   * inside the image.
   */
  public int clipX;
  public int clipY;
  public int clipWidth;
  public int clipHeight;
  public int textureId;
  private static final int PIXEL_COUNT_SMALL = 153600;
  private static final int BYTE_COUNT = 614400;
  public Graphics graphics;
  /**
   * Holds 4 bytes for each of the PIXEL_COUNT_SMALL pixels that uploadPixels converts, and is
   * shared by all instances.
   */
  private static byte[] byteBuffer = new byte[BYTE_COUNT];

  private static int[] pixelBuffer = new int[PIXEL_COUNT_SMALL];

  /**
   * New pixels are 0, which is fully transparent, and the clip covers the whole image.
   */
  public Image(int width, int height)
  {
    this.pixels = new int[width * height];
    this.width = width;
    this.height = height;
    this.hasTranslucency = false;

    this.graphics = new Graphics(this);
    this.textureId = -1;
    resetClip();
  }

  public static Image createImage(Image src, int x, int y, int width, int height, int transform)
  {
    CGlobal.Log("NO IMPLEMENTATION - Image:createImage( Image, int, int, int, int ,int )");
    return null;
  }

  public static Image createImage(Image source)
  {
    CGlobal.Log("NO IMPLEMENTATION - Image:createImage( Image)");
    return null;
  }

  public static Image createImage(InputStream resource)
  {
    CGlobal.Log("NO IMPLEMENTATION - Image:createImage( InputStream )");
    return null;
  }

  public static Image createImage(int width, int height)
  {
    return new Image(width, height);
  }

  public static Image createImage(String resource)
  {
    CGlobal.Log("NO IMPLEMENTATION - Image:createImage( String )");
    return null;
  }

  /**
   * Width and height above 1024 fall back to 32; for example, header bytes 0x00 0x02 give width
   * 512. Decoding stops after width*height pixels or when the read position reaches imageOffset +
   * imageLength, whichever comes first, and any remaining pixels stay 0. Exceptions such as
   * running past the array are logged, and the partly filled image is returned.
   */
  public static Image createImage(byte[] imageData, int imageOffset, int imageLength)
  {
    // Header: 16-bit little-endian width and height, then one format byte
    int width = imageData[(imageOffset + 0)] & 0xFF | (imageData[(imageOffset + 1)] & 0xFF) << 8;
    int height = imageData[(imageOffset + 2)] & 0xFF | (imageData[(imageOffset + 3)] & 0xFF) << 8;

    if ((width < 0) || (width > 1024))
      width = 32;
    if ((height < 0) || (height > 1024))
      height = 32;

    int format = imageData[(imageOffset + 4)] & 0xFF;

    int pos = imageOffset + 5;
    int size = width * height;
    Image image = createImage(width, height);
    try
    {
      int index = 0;
      while (index < size)
      {
        int value = imageData[pos] & 0xFF;
        pos++;
        // Bytes land most significant first, so bytes 0x11, 0x22, 0x33, 0x44 give 0x11223344.
        int pixel = value << 24;
        value = imageData[pos] & 0xFF;
        pos++;
        pixel |= value << 16;
        value = imageData[pos] & 0xFF;
        pos++;
        pixel |= value << 8;
        value = imageData[pos] & 0xFF;
        pos++;
        pixel |= value << 0;

        if ((!image.hasTranslucency) && ((pixel & 0xFF) > 0) && ((pixel & 0xFF) < 255))
        {
          image.hasTranslucency = true;
        }

        image.pixels[index] = pixel;

        if (pos >= imageOffset + imageLength) {
          break;
        }

        index++;
      }
    }
    catch (Exception e) {
      CGlobal.PrintException(e);
    }
    return image;
  }

  /**
   * Converts 0xAARRGGBB to 0xRRGGBBAA: shifting left by 8 drops the alpha byte, which is put back
   * in the low byte. For example, 0x80FF0000 becomes 0xFF000080.
   */
  public static Image createRGBImage(int[] pixels, int width, int height, boolean processAlpha)
  {
    Image image = new Image(width, height);

    int srcIndex = 0;
    for (int j = 0; j < height; j++)
    {
      int dstIndex = image.width * j;
      for (int i = 0; i < width; i++)
      {
        int alpha = pixels[srcIndex] >>> 24 & 0xFF;
        if ((!image.hasTranslucency) && (alpha > 0) && (alpha < 255))
        {
          image.hasTranslucency = true;
        }
        // ARGB input is stored as RGBA
        image.pixels[dstIndex] = (alpha << 0 | pixels[srcIndex] << 8);
        dstIndex++;
        srcIndex++;
      }
    }

    return image;
  }

  /**
   * Maps coordinates inside the clip rectangle to a source index for transform codes 1 to 7; any
   * other code is the identity x + y*width. Codes 4 to 7 swap the axes but still use width as the
   * row stride. For example, code 2 with clipX 0 and clipWidth 10 maps x 0 to column 9, a
   * horizontal mirror.
   */
  private final int transformIndex(int x, int y, int transform)
  {
    switch (transform)
    {
    case 3:
      return this.clipX + this.clipWidth - x - 1 + (this.clipY + this.clipHeight - y - 1) * this.width;
    case 4:
      return this.clipY + this.clipHeight - y - 1 + (this.clipX + this.clipWidth - x - 1) * this.width;
    case 7:
      return x * this.width + y;
    case 5:
      return y + (this.clipX + this.clipWidth - x - 1) * this.width;
    case 2:
      return this.clipX + this.clipWidth - x - 1 + y * this.width;
    case 1:
      return x + (this.clipY + this.clipHeight - y - 1) * this.width;
    case 6:
      return this.clipY + this.clipHeight - y - 1 + x * this.width;
    }
    return x + y * this.width;
  }

  public void uploadBitmap(Bitmap bitmap)
  {
    TextureManager.BindTexture(this.textureId);

    GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE);
  }

  /**
   * x and y are the destination coordinates of the clip's top-left corner. Nothing is
   * bounds-checked, so the caller must keep the region inside destImage. Translucent images mix
   * each channel as (src*alpha + dst*(255-alpha)) >> 8 and write alpha 255; for example, alpha 128
   * with source red 255 over red 0 gives (255*128) >> 8 = 127.
   */
  public void blendOnto(Image destImage, int x, int y)
  {
    if (this.hasTranslucency)
    {
      int py = y;
      int y2 = y + this.clipHeight;
      while (py < y2)
      {
        int d = destImage.width * py + x;

        int s = this.clipX + (py - y + this.clipY) * this.width;
        int px = x;
        int x2 = x + this.clipWidth;
        while (px < x2)
        {
          int alpha = this.pixels[s] >>> 0 & 0xFF;

          int invAlpha = 255 - alpha;

          // R is in the top byte, so >>> 24 isolates it before weighting. For G, the sum can pass
          // Integer.MAX_VALUE and wrap negative, but after the shift the mask keeps only bits the
          // wrap and sign extension leave unchanged.
          int r = ((this.pixels[s] >>> 24) * alpha + (destImage.pixels[d] >>> 24) * invAlpha >> 8) << 24;

          int g = (this.pixels[s] & 0xFF0000) * alpha + (destImage.pixels[d] & 0xFF0000) * invAlpha >> 8 & 0xFF0000;

          int b = (this.pixels[s] & 0xFF00) * alpha + (destImage.pixels[d] & 0xFF00) * invAlpha >> 8 & 0xFF00;

          destImage.pixels[d] = (r | g | b);
          destImage.pixels[d] |= 255;
          d++;
          s++;
          px++;
        }
        py++;
      }

    }
    else
    {
      // Pixels with non-zero alpha are copied unchanged, including their alpha byte; alpha 0
      // leaves the destination as it was.
      int py = y;
      int y2 = y + this.clipHeight;
      while (py < y2)
      {
        int d = destImage.width * py + x;

        int s = this.clipX + (py - y + this.clipY) * this.width;
        int px = x;
        int x2 = x + this.clipWidth;
        while (px < x2)
        {
          if ((this.pixels[s] & 0xFF) != 0)
          {
            destImage.pixels[d] = this.pixels[s];
          }
          d++;
          s++;
          px++;
        }
        py++;
      }

    }
  }

  /**
   * Compositing works as in blendOnto, but each destination pixel reads its source through
   * transformIndex, so the source index is recomputed per pixel instead of stepping along a row.
   */
  public void blendOntoTransformed(Image dest, int x, int y, int transform)
  {
    int y2;
    if (this.hasTranslucency)
    {
      int py = y;
      y2 = y + this.clipHeight;
      while (py < y2)
      {
        int d = dest.width * py + x;

        int px = x;
        int x2 = x + this.clipWidth;
        while (px < x2)
        {
          int s = transformIndex(px - x + this.clipX, py - y + this.clipY, transform);

          int alpha = this.pixels[s] >>> 0 & 0xFF;

          int invAlpha = 255 - alpha;

          int r = ((this.pixels[s] >>> 24) * alpha + (dest.pixels[d] >>> 24) * invAlpha >> 8) << 24;

          int g = (this.pixels[s] & 0xFF0000) * alpha + (dest.pixels[d] & 0xFF0000) * invAlpha >> 8 & 0xFF0000;

          int b = (this.pixels[s] & 0xFF00) * alpha + (dest.pixels[d] & 0xFF00) * invAlpha >> 8 & 0xFF00;

          dest.pixels[d] = (r | g | b);
          dest.pixels[d] |= 255;
          d++;
          px++;
        }
        py++;
      }

    }
    else
    {
      int py = y;
      y2 = y + this.clipHeight;
      while (py < y2)
      {
        int d = dest.width * py + x;

        int px = x;
        int x2 = x + this.clipWidth;
        while (px < x2)
        {
          int s = transformIndex(px - x + this.clipX, py - y + this.clipY, transform);

          if ((this.pixels[s] & 0xFF) != 0)
          {
            dest.pixels[d] = this.pixels[s];
          }
          d++;
          px++;
        }
        py++;
      }

    }
  }

  /**
   * Reads p as 0xAARRGGBB and writes R, G, B, A bytes. The first 153600 entries are always
   * converted whatever the image size, so p needs at least that many. The upload then sends
   * width*height pixels from the start of the buffer, so that product must not exceed 153600, and
   * textureId must already name a texture at least this large.
   */
  public void uploadPixels(int[] p)
  {
    int position = 0;
    for (int i = 0; i < PIXEL_COUNT_SMALL; i++)
    {
      byteBuffer[(position++)] = (byte)(p[i] >> 16 & 0xFF);
      byteBuffer[(position++)] = (byte)(p[i] >> 8 & 0xFF);
      byteBuffer[(position++)] = (byte)(p[i] & 0xFF);
      byteBuffer[(position++)] = (byte)(p[i] >> 24 & 0xFF);
    }

    ByteBuffer byteBufferGL = CGlobal.Array2Buffer(byteBuffer, 0, BYTE_COUNT);

    TextureManager.BindTexture(this.textureId);

    CGlobal.gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, this.width, this.height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, byteBufferGL);
  }

  /**
   * buffer holds 0xAARRGGBB values, scanlength entries per row, starting at offset. Each pixel
   * with non-zero alpha is written as 0xRRGGBBAA from (x, y) onward, and alpha 0 leaves the target
   * untouched. The clip is not consulted and there are no bounds checks.
   */
  public void drawPixels(int[] buffer, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
  {
    int py = y;
    int y2 = y + height;
    while (py < y2)
    {
      int d = this.width * py + x;
      int s = (py - y) * scanlength + offset;

      int px = x;
      int x2 = x + width;
      while (px < x2)
      {
        int alpha = buffer[s] >>> 24 & 0xFF;

        if (alpha != 0)
        {
          this.pixels[d] = (alpha << 0 | buffer[s] << 8);
        }

        d++;
        s++;
        px++;
      }
      py++;
    }
  }

  /**
   * Copies the whole image to (x, y) in destImage, ignoring both its clip and alpha; destImage
   * must be large enough to hold it.
   */
  public void copyTo(Image destImage, int x, int y)
  {
    int py = y;
    int y2 = y + this.height;
    while (py < y2)
    {
      int d = destImage.width * py + x;

      int s = (py - y) * this.width;
      int px = x;
      int x2 = x + this.width;
      while (px < x2)
      {
        destImage.pixels[d] = this.pixels[s];

        s++;
        d++;
        px++;
      }
      py++;
    }
  }

  /**
   * Releases the previous texture before replacing the id. The id starts at -1. The data is an
   * image blob as createImage(byte[], int, int) reads it: a 5-byte header, then RGBA bytes.
   */
  public void loadTexture(byte[] imageData, int imageOffset, int imageLength)
  {
    TextureManager.Unuse(this.textureId);
    this.textureId = TextureManager.Add(new DataInputStream(new ByteArrayInputStream(imageData, imageOffset, imageLength)));
  }

  /**
   * Clamps the rectangle to the image. For example, x -5 and width 20 on a 10-wide image first
   * become x 0, width 15, then width 10. If either size ends negative, the clip becomes empty at
   * the origin.
   */
  public void setClip(int x, int y, int width, int height)
  {
    if (x < 0)
    {
      width += x;
      x = 0;
    }

    if (y < 0)
    {
      height += y;
      y = 0;
    }

    if (x + width > this.width)
      width = this.width - x;
    if (y + height > this.height) {
      height = this.height - y;
    }

    if ((width < 0) || (height < 0))
    {
      height = 0;
      width = 0;
      x = 0;
      y = 0;
    }

    this.clipX = x;
    this.clipY = y;
    this.clipWidth = width;
    this.clipHeight = height;
  }

  /**
   * Registers the current pixel array with TextureManager as a new texture, after releasing the
   * old id.
   */
  public void createTexture()
  {
    TextureManager.Unuse(this.textureId);
    this.textureId = TextureManager.Add(this.pixels, this.width, this.height);
  }

  public Graphics getGraphics()
  {
    return this.graphics;
  }

  public int getHeight() {
    return this.height;
  }

  /**
   * Reverses createRGBImage's packing by moving the low alpha byte back to the top, so 0xFF000080
   * is returned as 0x80FF0000. Output goes to offset + column + row*scanlength; the loops walk
   * columns outermost, but the result does not depend on that order.
   */
  public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height)
  {
    int px = x;
    int x2 = x + width;
    while (px < x2)
    {
      int py = y;
      int y2 = y + height;
      while (py < y2)
      {
        rgbData[(px - x + (py - y) * scanlength + offset)] = ((this.pixels[(this.width * py + px)] >> 0 & 0xFF) << 24 | this.pixels[(this.width * py + px)] >>> 8);

        py++;
      }
      px++;
    }
  }

  public void resetClip()
  {
    this.clipX = 0;
    this.clipY = 0;
    this.clipWidth = this.width;
    this.clipHeight = this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public boolean isMutable() {
    return true;
  }

  public void clearPixels()
  {
    for (int p = 0; p < this.pixels.length; p++)
    {
      this.pixels[p] = 0;
    }
  }

  /**
   * Afterwards pixels is null, so any method that reads pixels throws NullPointerException.
   */
  public void unload()
  {
    TextureManager.Unuse(this.textureId);
    this.pixels = null;
  }
}
