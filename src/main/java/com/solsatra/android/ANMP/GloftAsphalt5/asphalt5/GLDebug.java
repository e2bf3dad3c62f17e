/*
 * debugMessage has an empty body, so every call produces no output at any level. The LEVEL_ values
 * run from 0 for errors to 4 for verbose.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class GLDebug {
    public static final boolean DEBUG = false;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_ERROR = 0;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_VERBOSE = 4;
    public static final int LEVEL_WARNING = 1;

    public static void debugMessage(int level, String tag, String msg) {
    }
}
