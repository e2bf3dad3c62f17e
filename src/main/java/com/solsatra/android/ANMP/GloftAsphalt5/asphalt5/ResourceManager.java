/*
 * Opens asset files as DataInputStreams from the AssetManager given to SetAssets, turning the
 * program's path form into an asset path; the other overloads join their parts with "/" and defer
 * to the one-argument open.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.res.AssetManager;

import java.io.DataInputStream;

class ResourceManager
{
  public static AssetManager assets;
  private static final String PATH_SEPARATOR = "/";

  public static void SetAssets(AssetManager a)
  {
    assets = a;
  }

  public static void SetResources(Object lpR)
  {
  }

  /**
   * Drops the first character and every "res/" in the path, e.g. "/res/tracks/a.bin" becomes
   * "tracks/a.bin"; each occurrence is removed, not only a leading one. Any failure, including
   * assets not yet set, prints the exception and returns null, so callers must check. An empty
   * name throws before the try.
   */
  public static DataInputStream open(String fileName)
  {
    DataInputStream stream = null;
    StringBuffer b = new StringBuffer(fileName);
    b.deleteCharAt(0);
    String pathStr=new String(b);
    pathStr=pathStr.replaceAll("res/","");
    try
    {
      stream = new DataInputStream(assets.open(pathStr));
    } catch (Exception ioe) {
      CGlobal.PrintException(ioe);
    }
    return stream;
  }

  public static DataInputStream open(String dirName, String fileName)
  {
    return open(dirName + "/" + fileName);
  }

  public static DataInputStream open(String dirName, String dirName2, String fileName) {
    return open(dirName + "/" + dirName2 + "/" + fileName);
  }

  public static DataInputStream open(String dirName, String dirName2, String dirName3, String fileName) {
    return open(dirName + "/" + dirName2 + "/" + dirName3 + "/" + fileName);
  }
}
