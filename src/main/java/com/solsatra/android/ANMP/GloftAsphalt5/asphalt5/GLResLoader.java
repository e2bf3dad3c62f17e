/*
 * Loads game data as byte arrays, or gives its length, by trying three sources in turn. A path is
 * first stripped of a leading "./" or ".//" and mapped to a "res_" drawable name; that resource is
 * used if it exists. Otherwise the file under the download directory is read if present, and if
 * not, the packaged asset at the same path. init must run before the path-based methods, because
 * it caches the Resources and AssetManager they use. Each method catches its own exceptions and
 * returns null or 0, and currentStream holds the open stream in shared static state.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class GLResLoader
{
  static final int BUFFER_SIZE = 20;
  static Resources resources;
  static AssetManager assets;
  static InputStream currentStream;
  
  /**
   * The buffer is sized from available() and filled with a single read.
   */
  public static byte[] getRawResource(int id, Context context)
  {
    byte[] data = null;
    try
    {
      currentStream = context.getResources().openRawResource(id);
      
      data = new byte[currentStream.available()];
      
      currentStream.read(data, 0, data.length);
      currentStream.close();
      currentStream = null;
    }
    catch (Exception e)
    {
      data = null;
      e.printStackTrace();
    }
    return data;
  }
  
  /**
   * Returns length bytes starting at offset. "./data/Track1.bin" maps to
   * "data/res_track1": only the file part is lowercased, and everything from its first dot is
   * dropped. A file of the data folder comes before the asset, and a failed resource read returns
   * null without trying either.
   */
  private static byte[] getResourceBytes(String path, int offset, int length)
  {
    if (path.startsWith(".//")) {
      path = path.substring(3);
    } else if (path.startsWith("./")) {
      path = path.substring(2);
    }
    // Only surrounding spaces are trimmed, after the prefix has been removed.
    path = path.trim();
    String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
    int dot = name.indexOf('.');
    if (dot != -1) {
      name = name.substring(0, dot);
    }
    // The directory part keeps its case; only the file name gets the res_ prefix.
    name = path.substring(0, path.lastIndexOf('/') + 1) + "res_" + name;
    
    // getIdentifier returns 0 when no such drawable exists, which sends the lookup on to the file
    // or asset.
    int resId = resources.getIdentifier(name, "drawable", Asphalt5Renderer.mContext.getPackageName());
    currentStream = null;
    byte[] data;
    if (resId != 0) {
      try
      {
        currentStream = resources.openRawResource(resId);
        if (currentStream != null)
        {
          data = new byte[length];
          // Moves forward offset bytes before the read; the buffer is always length bytes, even if
          // the source is shorter.
          currentStream.skip(offset);
          currentStream.read(data, 0, length);
          currentStream.close();
          currentStream = null;
          return data;
        }
      }
      catch (Exception e)
      {
        return null;
      }
    }
    File file = new File(GameInstaller.downloadDir + path);
    try
    {
      // A downloaded file with the same relative path takes precedence over the packaged asset.
      currentStream = file.exists() ? new FileInputStream(file) : assets.open(path, AssetManager.ACCESS_RANDOM);
      data = new byte[length];
      if (offset > 0) {
        currentStream.skip(offset);
      }
      currentStream.read(data, 0, length);
      currentStream.close();
      currentStream = null;
      return data;
    }
    catch (Exception e) {}
    // Returned when neither the file nor the asset could be read.
    return null;
  }
  
  /**
   * Reads a raw resource whole through the cached Resources, so init must have run; returns null
   * on failure.
   */
  public static byte[] getResourceFull(int resId)
  {
    byte[] data = null;
    try
    {
      currentStream = resources.openRawResource(resId);
      data = new byte[currentStream.available()];
      currentStream.read(data, 0, data.length);
      currentStream.close();
      currentStream = null;
    }
    catch (Exception e)
    {
      data = null;
      e.printStackTrace();
    }
    return data;
  }
  
  /**
   * Uses the same lookup as getResourceBytes but returns the whole content: ".//ui/Menu.v2.dat"
   * tries resource "ui/res_menu", then the file downloadDir + "ui/Menu.v2.dat", then that asset.
   */
  public static byte[] getResourceFull(String path)
  {
    if (path.startsWith(".//")) {
      path = path.substring(3);
    } else if (path.startsWith("./")) {
      path = path.substring(2);
    }
    path = path.trim();
    
    String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
    int dot = name.indexOf('.');
    if (dot != -1) {
      name = name.substring(0, dot);
    }
    name = path.substring(0, path.lastIndexOf('/') + 1) + "res_" + name;
    
    int resId = resources.getIdentifier(name, "drawable", Asphalt5Renderer.mContext.getPackageName());
    
    byte[] data = null;
    currentStream = null;
    if (resId != 0) {
      try
      {
        currentStream = resources.openRawResource(resId);
        if (currentStream != null)
        {
          data = new byte[currentStream.available()];
          currentStream.read(data, 0, data.length);
          currentStream.close();
          currentStream = null;
          return data;
        }
      }
      catch (Exception e)
      {
        return null;
      }
    }
    File file = new File(GameInstaller.downloadDir + path);
    FileInputStream in;
    // A file that exists but cannot be read gives null; the asset is not tried in that case.
    if (file.exists()) {
      try
      {
        in = new FileInputStream(file);
        data = new byte[in.available()];
        in.read(data, 0, data.length);
        in.close();
      }
      catch (Exception e)
      {
        data = null;
      }
    } else {
      try
      {
        currentStream = assets.open(path, AssetManager.ACCESS_RANDOM);
        
        data = new byte[currentStream.available()];
        
        currentStream.read(data, 0, data.length);
        currentStream.close();
        
        currentStream = null;
      }
      catch (Exception e)
      {
        data = null;
        e.printStackTrace();
      }
    }
    return data;
  }
  
  private static int getResourceLength(String path)
  {
    if (path.startsWith(".//")) {
      path = path.substring(3);
    } else if (path.startsWith("./")) {
      path = path.substring(2);
    }
    path = path.trim();
    String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
    int dot = name.indexOf('.');
    if (dot != -1) {
      name = name.substring(0, dot);
    }
    name = path.substring(0, path.lastIndexOf('/') + 1) + "res_" + name;
    
    int resId = resources.getIdentifier(name, "drawable", Asphalt5Renderer.mContext.getPackageName());
    
    // 0 covers both a missing source and an empty one, so callers cannot tell them apart.
    int length = 0;
    currentStream = null;
    if (resId != 0) {
      try
      {
        currentStream = resources.openRawResource(resId);
        if (currentStream != null)
        {
          // The length is taken from available() on a freshly opened stream.
          length = currentStream.available();
          currentStream.close();
          currentStream = null;
          return length;
        }
      }
      catch (Exception e)
      {
        return 0;
      }
    }
    File file = new File(GameInstaller.downloadDir + path);
    FileInputStream in;
    if (file.exists()) {
      try
      {
        in = new FileInputStream(file);
        length = in.available();
        in.close();
      }
      catch (Exception e)
      {
        length = 0;
      }
    } else {
      try
      {
        currentStream = assets.open(path, AssetManager.ACCESS_STREAMING);
        
        length = currentStream.available();
        currentStream.close();
        
        currentStream = null;
      }
      catch (Exception e)
      {
        length = 0;
      }
    }
    return length;
  }
  
  /**
   * Returns null if the id is unknown or the lookup throws.
   */
  public static String getString(int id, Context context)
  {
    String text = null;
    try
    {
      text = context.getResources().getString(id);
    }
    catch (Exception e)
    {
      text = null;
      e.printStackTrace();
    }
    return text;
  }
  
  static void init()
  {
    // Native setup runs before the Resources and AssetManager are cached.
    nativeInit(0);
    
    resources = Asphalt5Renderer.mContext.getResources();
    assets = Asphalt5Renderer.mContext.getAssets();
    currentStream = null;
  }
  
  private static native void nativeInit(int paramInt);
}
