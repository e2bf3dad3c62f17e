/*
 * Lists 14 integer id constants that share the high bytes 0x7f07, with low parts covering 0x0000
 * to 0x000d exactly once each; each name repeats its value in hex.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public final class DimenIds {
    /**
     * The fields are not declared in numeric order, but they are independent constants, so their
     * order has no effect.
     */
    public static final int DIMEN_7F070004 = 0x7f070004;
    public static final int DIMEN_7F070005 = 0x7f070005;
    public static final int DIMEN_7F070000 = 0x7f070000;
    public static final int DIMEN_7F070001 = 0x7f070001;
    public static final int DIMEN_7F070002 = 0x7f070002;
    public static final int DIMEN_7F070003 = 0x7f070003;
    public static final int DIMEN_7F07000A = 0x7f07000a;
    public static final int DIMEN_7F07000B = 0x7f07000b;
    public static final int DIMEN_7F07000C = 0x7f07000c;
    public static final int DIMEN_7F07000D = 0x7f07000d;
    public static final int DIMEN_7F070006 = 0x7f070006;
    public static final int DIMEN_7F070007 = 0x7f070007;
    public static final int DIMEN_7F070008 = 0x7f070008;
    public static final int DIMEN_7F070009 = 0x7f070009;
}
