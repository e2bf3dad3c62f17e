/*
 * Names integer key codes as constants so callers can avoid raw numbers. The values coincide with
 * the Android KeyEvent key codes, for example BACK 4, MENU 82, digits 0 to 9 at 7 to 16 and letter
 * A at 29.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

abstract interface KeyCodes
{
  public static final int BACK = 4;
  public static final int CENTER = 23;
  public static final int DOWN = 20;
  public static final int KEY_0 = 7;
  public static final int KEY_1 = 8;
  public static final int KEY_2 = 9;
  public static final int KEY_3 = 10;
  public static final int KEY_4 = 11;
  public static final int KEY_5 = 12;
  public static final int KEY_6 = 13;
  public static final int KEY_7 = 14;
  public static final int KEY_8 = 15;
  public static final int KEY_9 = 16;
  public static final int KEY_A = 29;
  public static final int KEY_C = 31;
  public static final int KEY_K = 39;
  public static final int KEY_L = 40;
  public static final int KEY_M = 41;
  /**
   * KEY_MAX, 255, is larger than every other code defined here.
   */
  public static final int KEY_MAX = 255;
  public static final int KEY_O = 43;
  public static final int KEY_P = 44;
  public static final int KEY_Q = 45;
  public static final int KEY_S = 47;
  public static final int KEY_T = 48;
  public static final int KEY_U = 49;
  public static final int KEY_W = 51;
  public static final int KEY_Y = 53;
  public static final int KEY_Z = 54;
  public static final int LEFT = 21;
  public static final int MENU = 82;
  public static final int RIGHT = 22;
  public static final int SPACE = 62;
  public static final int UP = 19;
}
