/*
 * Lists 56 integer id constants that share the high bytes 0x7f05. Their low parts cover 0x0000
 * through 0x0037, each value exactly once. Every field name repeats its value in hex, so a
 * reference can be matched to its number by name.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * The class is final and holds only static final ints, which Java inlines into reading classes at
 * compile time; those classes must be recompiled when a value changes.
 */
public final class StringIds {
    /**
     * The fields are not in numeric order, so a value is found by its name rather than by its
     * position in the list.
     */
    public static final int STRING_7F050029 = 0x7f050029;
    public static final int STRING_7F05002A = 0x7f05002a;
    public static final int STRING_7F050007 = 0x7f050007;
    public static final int STRING_7F05001F = 0x7f05001f;
    public static final int STRING_7F05000B = 0x7f05000b;
    public static final int STRING_7F05000C = 0x7f05000c;
    public static final int STRING_7F05000D = 0x7f05000d;
    public static final int STRING_7F050010 = 0x7f050010;
    public static final int STRING_7F05000F = 0x7f05000f;
    public static final int STRING_7F050011 = 0x7f050011;
    public static final int STRING_7F05000E = 0x7f05000e;
    public static final int STRING_7F050027 = 0x7f050027;
    public static final int STRING_7F050023 = 0x7f050023;
    public static final int STRING_7F050009 = 0x7f050009;
    public static final int STRING_7F050006 = 0x7f050006;
    public static final int STRING_7F050003 = 0x7f050003;
    public static final int STRING_7F050005 = 0x7f050005;
    public static final int STRING_7F05001B = 0x7f05001b;
    public static final int STRING_7F050004 = 0x7f050004;
    public static final int STRING_7F050001 = 0x7f050001;
    public static final int STRING_7F050028 = 0x7f050028;
    public static final int STRING_7F050015 = 0x7f050015;
    public static final int STRING_7F050014 = 0x7f050014;
    /**
     * The top entries, 0x0031 to 0x0037, are declared together here; 0x0030 appears further down.
     */
    public static final int STRING_7F050033 = 0x7f050033;
    public static final int STRING_7F050032 = 0x7f050032;
    public static final int STRING_7F050031 = 0x7f050031;
    public static final int STRING_7F050036 = 0x7f050036;
    public static final int STRING_7F050034 = 0x7f050034;
    public static final int STRING_7F050035 = 0x7f050035;
    public static final int STRING_7F050037 = 0x7f050037;
    public static final int STRING_7F050022 = 0x7f050022;
    public static final int STRING_7F050024 = 0x7f050024;
    public static final int STRING_7F050025 = 0x7f050025;
    public static final int STRING_7F050026 = 0x7f050026;
    public static final int STRING_7F05001D = 0x7f05001d;
    public static final int STRING_7F05001C = 0x7f05001c;
    public static final int STRING_7F050021 = 0x7f050021;
    public static final int STRING_7F050020 = 0x7f050020;
    public static final int STRING_7F05001E = 0x7f05001e;
    public static final int STRING_7F05002F = 0x7f05002f;
    public static final int STRING_7F05002E = 0x7f05002e;
    public static final int STRING_7F05002B = 0x7f05002b;
    public static final int STRING_7F05001A = 0x7f05001a;
    public static final int STRING_7F050012 = 0x7f050012;
    public static final int STRING_7F050030 = 0x7f050030;
    /**
     * The lowest value, 0x0000, is declared near the end, next to 0x0002.
     */
    public static final int STRING_7F050002 = 0x7f050002;
    public static final int STRING_7F050000 = 0x7f050000;
    public static final int STRING_7F050019 = 0x7f050019;
    public static final int STRING_7F05002D = 0x7f05002d;
    public static final int STRING_7F050016 = 0x7f050016;
    public static final int STRING_7F05002C = 0x7f05002c;
    public static final int STRING_7F050017 = 0x7f050017;
    public static final int STRING_7F050018 = 0x7f050018;
    public static final int STRING_7F050013 = 0x7f050013;
    public static final int STRING_7F05000A = 0x7f05000a;
    public static final int STRING_7F050008 = 0x7f050008;
}
