/*
 * Holds integer identifiers as public static final constants: a numbered resourceId series plus
 * data, and a group of named ids such as BTN_CONTINUE_ID. Being compile-time constants, these
 * values are copied into every class that reads them, so changing one means recompiling those
 * classes too.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public final class ResourceIds
{
  public ResourceIds()
  {
  }

  /**
   * The index is not the value order: resourceId0's value falls between resourceId15 and
   * resourceId16, and data's falls between resourceId4 and resourceId5.
   */
  public static final int resourceId0 = 2130968592;
  public static final int resourceId1 = 2130968576;
  public static final int resourceId2 = 2130968577;
  public static final int resourceId3 = 2130968578;
  public static final int resourceId4 = 2130968579;
  public static final int resourceId5 = 2130968581;
  public static final int resourceId6 = 2130968582;
  public static final int resourceId7 = 2130968583;
  public static final int resourceId8 = 2130968584;
  public static final int resourceId9 = 2130968585;
  public static final int resourceId10 = 2130968586;
  public static final int resourceId11 = 2130968587;
  public static final int resourceId12 = 2130968588;
  public static final int resourceId13 = 2130968589;
  public static final int resourceId14 = 2130968590;
  public static final int resourceId15 = 2130968591;
  public static final int resourceId16 = 2130968593;
  public static final int resourceId17 = 2130968594;
  public static final int resourceId18 = 2130968595;
  public static final int resourceId19 = 2130968596;
  public static final int resourceId20 = 2130968597;
  public static final int resourceId21 = 2130968598;
  public static final int resourceId22 = 2130968599;
  public static final int resourceId23 = 2130968600;
  public static final int resourceId24 = 2130968601;
  public static final int resourceId25 = 2130968602;
  public static final int resourceId26 = 2130968603;
  public static final int resourceId27 = 2130968604;
  public static final int resourceId28 = 2130968605;
  public static final int data = 2130968580;
  /**
   * Declaration order differs from value order; sorted by value they run BTN_CONTINUE_ID,
   * BTN_SKIP_VIDEO_ID, VIDEO_LAYOUT_ID, black, background, VIDEO_SURFACE_ID, BUFFERING_TEXT_ID,
   * PROGRESS_BAR_ID, LOADING_TEXT_ID.
   */
  public static final int BTN_CONTINUE_ID = 0x7f080000;
  public static final int LOADING_TEXT_ID = 0x7f080008;
  public static final int BTN_SKIP_VIDEO_ID = 0x7f080001;
  public static final int PROGRESS_BAR_ID = 0x7f080007;
  public static final int VIDEO_SURFACE_ID = 0x7f080005;
  public static final int VIDEO_LAYOUT_ID = 0x7f080002;
  public static final int BUFFERING_TEXT_ID = 0x7f080006;
  public static final int background = 0x7f080004;
  public static final int black = 0x7f080003;
}
