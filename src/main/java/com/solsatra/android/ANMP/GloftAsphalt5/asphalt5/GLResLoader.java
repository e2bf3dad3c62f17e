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
  
  public static byte[] getRawResource(int id, Context paramContext)
  {
    byte[] arrayOfByte = null;
    try
    {
      currentStream = paramContext.getResources().openRawResource(id);
      
      arrayOfByte = new byte[currentStream.available()];
      
      currentStream.read(arrayOfByte, 0, arrayOfByte.length);
      currentStream.close();
      currentStream = null;
    }
    catch (Exception localException)
    {
      arrayOfByte = null;
      localException.printStackTrace();
    }
    return arrayOfByte;
  }
  
  /**
   * Returns paramInt2 bytes starting at offset paramInt1. "./data/Track1.bin" maps to
   * "data/res_track1": only the file part is lowercased, and everything from its first dot is
   * dropped. A file of the data folder comes before the asset, and a failed resource read returns
   * null without trying either.
   */
  private static byte[] getResourceBytes(String paramString, int paramInt1, int paramInt2)
  {
    // ".//" is tested first because "./" also matches it.
    if (paramString.startsWith(".//")) {
      paramString = paramString.substring(3);
    } else if (paramString.startsWith("./")) {
      paramString = paramString.substring(2);
    }
    paramString = paramString.trim();
    String str = paramString.substring(paramString.lastIndexOf('/') + 1).toLowerCase();
    int i = str.indexOf('.');
    if (i != -1) {
      str = str.substring(0, i);
    }
    str = paramString.substring(0, paramString.lastIndexOf('/') + 1) + "res_" + str;
    
    // getIdentifier returns 0 when no such resource exists; only then are the other sources tried.
    int j = resources.getIdentifier(str, "drawable", Asphalt5Renderer.mContext.getPackageName());
    currentStream = null;
    byte[] arrayOfByte;
    if (j != 0) {
      try
      {
        currentStream = resources.openRawResource(j);
        if (currentStream != null)
        {
          arrayOfByte = new byte[paramInt2];
          currentStream.skip(paramInt1);
          currentStream.read(arrayOfByte, 0, paramInt2);
          currentStream.close();
          currentStream = null;
          return arrayOfByte;
        }
      }
      catch (Exception localException)
      {
        return null;
      }
    }
    File localFile = new File(GameInstaller.downloadDir + paramString);
    try
    {
      currentStream = localFile.exists() ? new FileInputStream(localFile) : assets.open(paramString, AssetManager.ACCESS_RANDOM);
      arrayOfByte = new byte[paramInt2];
      if (paramInt1 > 0) {
        currentStream.skip(paramInt1);
      }
      currentStream.read(arrayOfByte, 0, paramInt2);
      currentStream.close();
      currentStream = null;
      return arrayOfByte;
    }
    catch (Exception localException1) {}
    return null;
  }
  
  public static byte[] getResourceFull(int paramInt)
  {
    byte[] arrayOfByte = null;
    try
    {
      currentStream = resources.openRawResource(paramInt);
      arrayOfByte = new byte[currentStream.available()];
      currentStream.read(arrayOfByte, 0, arrayOfByte.length);
      currentStream.close();
      currentStream = null;
    }
    catch (Exception localException)
    {
      arrayOfByte = null;
      localException.printStackTrace();
    }
    return arrayOfByte;
  }
  
  /**
   * Reads a whole file. A matching resource wins, then a file under the sdcard game folder, then
   * the asset. Any read failure returns null.
   */
  public static byte[] getResourceFull(String paramString)
  {
    if (paramString.startsWith(".//")) {
      paramString = paramString.substring(3);
    } else if (paramString.startsWith("./")) {
      paramString = paramString.substring(2);
    }
    paramString = paramString.trim();
    
    String str = paramString.substring(paramString.lastIndexOf('/') + 1).toLowerCase();
    int i = str.indexOf('.');
    if (i != -1) {
      str = str.substring(0, i);
    }
    str = paramString.substring(0, paramString.lastIndexOf('/') + 1) + "res_" + str;
    
    int j = resources.getIdentifier(str, "drawable", Asphalt5Renderer.mContext.getPackageName());
    
    byte[] arrayOfByte = null;
    currentStream = null;
    if (j != 0) {
      try
      {
        currentStream = resources.openRawResource(j);
        if (currentStream != null)
        {
          arrayOfByte = new byte[currentStream.available()];
          currentStream.read(arrayOfByte, 0, arrayOfByte.length);
          currentStream.close();
          currentStream = null;
          return arrayOfByte;
        }
      }
      catch (Exception localException1)
      {
        return null;
      }
    }
    // An sdcard copy takes priority over an asset with the same path.
    File localFile = new File(GameInstaller.downloadDir + paramString);
    FileInputStream localFileInputStream;
    if (localFile.exists()) {
      try
      {
        localFileInputStream = new FileInputStream(localFile);
        arrayOfByte = new byte[localFileInputStream.available()];
        localFileInputStream.read(arrayOfByte, 0, arrayOfByte.length);
        localFileInputStream.close();
      }
      catch (Exception localException2)
      {
        arrayOfByte = null;
      }
    } else {
      try
      {
        currentStream = assets.open(paramString, AssetManager.ACCESS_RANDOM);
        
        arrayOfByte = new byte[currentStream.available()];
        
        currentStream.read(arrayOfByte, 0, arrayOfByte.length);
        currentStream.close();
        
        currentStream = null;
      }
      catch (Exception localException3)
      {
        arrayOfByte = null;
        localException3.printStackTrace();
      }
    }
    return arrayOfByte;
  }
  
  /**
   * Same lookup order as getResourceFull, but returns the available() length, or 0 when nothing is
   * found or opening fails.
   */
  private static int getResourceLength(String paramString)
  {
    if (paramString.startsWith(".//")) {
      paramString = paramString.substring(3);
    } else if (paramString.startsWith("./")) {
      paramString = paramString.substring(2);
    }
    paramString = paramString.trim();
    String str = paramString.substring(paramString.lastIndexOf('/') + 1).toLowerCase();
    int i = str.indexOf('.');
    if (i != -1) {
      str = str.substring(0, i);
    }
    str = paramString.substring(0, paramString.lastIndexOf('/') + 1) + "res_" + str;
    
    int j = resources.getIdentifier(str, "drawable", Asphalt5Renderer.mContext.getPackageName());
    
    int k = 0;
    currentStream = null;
    if (j != 0) {
      try
      {
        currentStream = resources.openRawResource(j);
        if (currentStream != null)
        {
          k = currentStream.available();
          currentStream.close();
          currentStream = null;
          return k;
        }
      }
      catch (Exception localException)
      {
        return 0;
      }
    }
    File localFile = new File(GameInstaller.downloadDir + paramString);
    FileInputStream localFileInputStream;
    if (localFile.exists()) {
      try
      {
        localFileInputStream = new FileInputStream(localFile);
        k = localFileInputStream.available();
        localFileInputStream.close();
      }
      catch (Exception localException1)
      {
        k = 0;
      }
    } else {
      try
      {
        currentStream = assets.open(paramString, AssetManager.ACCESS_STREAMING);
        
        k = currentStream.available();
        currentStream.close();
        
        currentStream = null;
      }
      catch (Exception localException2)
      {
        k = 0;
      }
    }
    return k;
  }
  
  public static String getString(int paramInt, Context paramContext)
  {
    String str = null;
    try
    {
      str = paramContext.getResources().getString(paramInt);
    }
    catch (Exception localException)
    {
      str = null;
      localException.printStackTrace();
    }
    return str;
  }
  
  /**
   * Needs Asphalt5Renderer.mContext set; every lookup here uses these two fields.
   */
  static void init()
  {
    nativeInit(0);
    
    resources = Asphalt5Renderer.mContext.getResources();
    assets = Asphalt5Renderer.mContext.getAssets();
    currentStream = null;
  }
  
  private static native void nativeInit(int paramInt);
}
