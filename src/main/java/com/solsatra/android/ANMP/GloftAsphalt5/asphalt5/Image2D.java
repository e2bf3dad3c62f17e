package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class Image2D
{
  public int width;
  public int height;
  public int[] pixels;
  public int format;
  public static int ALPHA = 96;
  public static int FORMAT_RGB = 97;
  public static int FORMAT_RGBA = 98;
  public static int FORMAT_LUMINANCE = 99;
  public static int FORMAT_ALPHA_ONLY = 100;

  public Image2D(int mode, int width, int height)
  {
    this.format = mode;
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
    this.format = format;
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
   * (1,0) starts at byte 3. Pixels are stored as opaque 0xRRGGBBFF, the RGBA order of the upload.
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

        this.pixels[(this.width * py + px)] = ((r & 0xFF) << 24 | (g & 0xFF) << 16 | (b & 0xFF) << 8 | 0xFF);

        py++;
      }
      px++;
    }
  }

  /**
   * Writes a region from bytes packed like setPixelsRgb: 4 per pixel (R, G, B, A) in an image made
   * with format 100 (FORMAT_ALPHA_ONLY, which holds RGBA), otherwise 3 per pixel through
   * setPixelsRgb.
   */
  public void set(int x, int y, int width, int height, byte[] data)
  {
    if (this.format != FORMAT_ALPHA_ONLY)
    {
      setPixelsRgb(x, y, width, height, data);
      return;
    }
    for (int py = 0; py < height; py++)
    {
      for (int px = 0; px < width; px++)
      {
        int k = (px + py * width) * 4;
        this.pixels[(this.width * (y + py) + x + px)] = ((data[k] & 0xFF) << 24 | (data[k + 1] & 0xFF) << 16 | (data[k + 2] & 0xFF) << 8 | (data[k + 3] & 0xFF));
      }
    }
  }
}
