package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class Image2D
{
  public int width;
  public int height;
  public int[] pixels;
  public static int ALPHA = 96;
  public static int FORMAT_RGB = 97;
  public static int FORMAT_RGBA = 98;
  public static int FORMAT_LUMINANCE = 99;
  public static int FORMAT_ALPHA_ONLY = 100;

  public Image2D(int mode, int width, int height)
  {
    this.pixels = new int[width * height];
    this.width = width;
    this.height = height;
  }

  public Image2D(int format, int width, int height, byte[] data)
  {
  }

  public Image2D(int format, int width, int height, byte[] indices, byte[] palette)
  {
  }

  /**
   * Shares the Image's pixel array instead of copying it, so writes through either object are seen
   * by both.
   */
  public Image2D(int format, Object o)
  {
    Image image = (Image)o;
    this.pixels = image.pixels;
    this.width = image.width;
    this.height = image.height;
  }

  public int getFormat()
  {
    return FORMAT_ALPHA_ONLY;
  }

  public int getHeight()
  {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public boolean isMutable() {
    return false;
  }

  /**
   * rgbData is packed 3 bytes per pixel, row-major, with the region width as the stride, so pixel
   * (1,0) starts at byte 3. Pixels are stored as opaque 0xFFRRGGBB.
   */
  public void setPixelsRgb(int x, int y, int width, int height, byte[] rgbData)
  {
    int px = x;
    int x2 = x + width;
    while (px < x2)
    {
      int py = y;
      int y2 = y + height;
      while (py < y2)
      {
        int k = (px - x + (py - y) * width) * 3;
        byte r = rgbData[(k + 0)];
        byte g = rgbData[(k + 1)];
        byte b = rgbData[(k + 2)];

        this.pixels[(this.width * py + px)] = ((b & 0xFF) | ((r & 0xFF) << 16 | 0xFF000000 | (g & 0xFF) << 8));

        py++;
      }
      px++;
    }
  }
}
