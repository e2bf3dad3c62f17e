/*
 * Holds one carrier's data. Only the name and the entries list can be changed, so the active flag,
 * code and count keep their initial values.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils;

import java.util.ArrayList;

public class Carrier
{
  private String name = null;
  /**
   * setEntries stores the caller's list reference as is, so the caller and this object share that
   * list.
   */
  private ArrayList entries = new ArrayList();
  private boolean active = false;
  private String code = "";
  private int count = 0;

  public ArrayList getEntries()
  {
    return this.entries;
  }

  public boolean isActive()
  {
    return this.active;
  }

  public String getCode()
  {
    return this.code;
  }

  public int getCount()
  {
    return this.count;
  }

  public void setEntries(ArrayList entries)
  {
    this.entries = entries;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
