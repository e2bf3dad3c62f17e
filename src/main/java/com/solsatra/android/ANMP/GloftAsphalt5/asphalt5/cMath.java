/*
 * Integer math helpers on a circle of 4096 angle units (1024 per quarter turn), with trig values
 * read as fixed point with 12 fractional bits. cos and sin reflect a quarter-wave table, and atan2
 * reduces its input to one octant before looking up a byte table. Both tables are null until
 * initMath loads them, so it must run before any trig call. Angle helpers wrap and interpolate on
 * that circle, and the two projection methods map between screen and world through the rows of a
 * rotation, leaving their results in static fields. The rest covers point-in-triangle tests,
 * integer square root and a xorshift generator seeded by srand.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

class cMath implements Effectable {

    /**
     * trigScale (4096) is one full turn in angle units, and angles are masked with trigScale - 1.
     */
    static final int angleShift = 12;
    static final int trigScale = 1 << angleShift;
    /**
     * Four words of xorshift state advanced by rand(). They start at zero, which makes rand()
     * return 0 on every call until srand runs.
     */
    static long rngState0;
    static long rngState1;
    static long rngState2;
    static long rngState3;
    public static Transform scratchTransformA = new Transform();
    public static Transform scratchTransformB = new Transform();
    public static cMatrix scratchMatrix = new cMatrix();
    public static int[] scratchInt = new int[1];
    /**
     * Read at indices 0..1024, so it needs at least 1025 entries; cos returns entry i directly for
     * the first quarter turn.
     */
    public static short[] sineTable = null;
    /**
     * Unsigned bytes indexed by ratio * 512, with the ratio at most 1, so indices run from 0 to
     * 512.
     */
    public static byte[] arcTanTable = null;
    public static int arcTanTableSize = 512;
    public static int projectedX = 0;
    public static int projectedY = 0;
    public static int worldX = 0;
    public static int worldY = 0;

    public static int worldZ = 0;

    public cMath() {
    }

    static int addAngle(int i, int j) {
        return normAngle(i + j);
    }

    /**
     * Wraps any angle into 0..4095; for example, -5000 becomes -904 after one loop pass, then
     * 3192.
     */
    static int angleZeroTo2PI(int i) {
        while (i < 0) {
            i += trigScale;
        }
        return i & 0xfff;
    }

    /**
     * Angle of the vector (x, y) in 4096-per-turn units. The axis cases are fixed: y == 0 gives
     * 1024 for x >= 0, including (0,0), and 3072 for x < 0. Otherwise each branch divides the
     * smaller magnitude by the larger, scales by 512 to index arcTanTable, doubles the byte (up to
     * about an eighth of a turn), and adds it to or subtracts it from a multiple of 1024 for its
     * octant. Coordinates of 4194304 or more overflow the index product.
     */
    public static int atan2(int y, int x) {
        int mag;
        int result = 0;
        if (y == 0) {
            result = x < 0 ? 1024 * 3 : 1024;
        } else if (y > 0) {
            // y positive
            if (x < 0) {
                // x neg
                mag = -x;
                if (y >= mag) {
                    // The & 0xFF mask reads the byte as unsigned, so values above 127 do not turn
                    // negative before the shift.
                    result = trigScale - ((arcTanTable[(mag * arcTanTableSize) / y] & 0xFF) << 1);
                } else {
                    result = (1024 * 3) + ((arcTanTable[(y * arcTanTableSize) / mag] & 0xFF) << 1);
                }
            } else {
                // x pos.
                if (y >= x) {
                    result = (arcTanTable[(x * arcTanTableSize) / y] & 0xFF) << 1;
                } else {
                    result = 1024 - ((arcTanTable[(y * arcTanTableSize) / x] & 0xFF) << 1);
                }
            }
        } else {
            // y negative
            mag = -y;
            if (x < 0) {
                // x neg
                x = -x;
                if (mag >= x) {
                    result = (1024 * 2) + ((arcTanTable[(x * arcTanTableSize) / mag] & 0xFF) << 1);
                } else {
                    result = (1024 * 3) - ((arcTanTable[(mag * arcTanTableSize) / x] & 0xFF) << 1);
                }
            } else {
                // x pos.
                if (mag >= x) {
                    result = 1024 * 2 - ((arcTanTable[(x * arcTanTableSize) / mag] & 0xFF) << 1);
                } else {
                    result = 1024 + ((arcTanTable[(mag * arcTanTableSize) / x] & 0xFF) << 1);
                }
            }
        }
        return result;
    }

    /**
     * Midpoint of angles i and j on a circle of size k. When j < i, j is moved one turn forward
     * first, so argument order matters. With k = 4096, (4000, 100) gives (100 + 4096 + 4000) >> 1
     * = 4098, which wraps to 2, while (100, 4000) gives 2050.
     */
    static int averageNormed(int i, int j, int k) {
        if (j == i) {
            j = i;
        } else if (j > i) {
            // Operator precedence makes this (j + i) >> 1.
            j = j + i >> 1;
        } else {
            j = (j + k) + i >> 1;
        }
        // After the j < i shift the sum can exceed one turn; one wrap down and one wrap up keep
        // the result in 0..k-1.
        if (j > k - 1) {
            j -= k;
        }
        return j < 0 ? j + k : j;
    }

    /**
     * Masking with 4095 wraps any int, negative values included, into one turn. The branches
     * mirror the quarter table: 0..1024 read directly, 1025..2048 negated from 2048 - i,
     * 2049..3072 negated from i - 2048, and the rest from 4096 - i.
     */
    public static int cos(int i) {
        i &= trigScale - 1;
        if (i < 0) {
            i += trigScale;
        }
        if (i <= 1024) {
            return sineTable[i];
        }
        if (i <= 2048) {
            return -sineTable[2048 - i];
        }
        if (i <= 1024 * 3) {
            return -sineTable[i - 2048];
        }
        if (i <= 4096) {
            return sineTable[4096 - i];
        }
        return 0;
    }

    /**
     * Turns a screen point into a world point at a fixed distance. It starts at the camera, moves
     * 100 * focalX along the first rotation row, then along the third row by the scaled screen x
     * and along the second row by the scaled screen y. The screen values are scaled by 100 * maxX
     * / renderW (or its y counterpart) and then shifted right by 7. Results go to worldX, worldY
     * and worldZ.
     */
    public static void get3DFromScrCoor(int focalX, int cX, int cY, int renderW, int renderH, int r00, int r01, int r02, int r10, int r11, int r12, int r20, int r21, int r22, int camX, int camY, int camZ, int maxX, int maxY) {
        int zCoord = 100 * focalX;
        cX = (cX * (100 * maxX)) / renderW >> 7;
        cY = (cY * (100 * maxY)) / renderH >> 7;
        worldX = camX + (((zCoord * r00) >> 12) + ((cX * r20) >> 12) + ((cY * r10) >> 12));
        worldY = camY + ((((cY * r11) >> 12) + ((cX * r21) >> 12) + ((zCoord * r01) >> 12)));
        worldZ = camZ + (((cY * r12) >> 12) + ((cX * r22) >> 12) + ((zCoord * r02) >> 12));
    }

    /**
     * Projects v2 as seen from v1. depth is the offset's dot product with the first rotation row;
     * side is the component along the third row once the forward part is removed; the vertical
     * value uses the second row once both are removed. When depth is not beyond focalX, both
     * outputs become minus twice the render size, outside the screen range.
     */
    public static void getScrCoorFrom3D(int focalX, int cX, int cY, int renderW, int renderH, int r00, int r01, int r02, int r10, int r11, int r12, int r20, int r21, int r22, int v1X, int v1Y, int v1Z, int v2X, int v2Y, int v2Z) {
        int depthX = ((v2X - v1X) * r00) >> 12;
        int depthY = ((v2Y - v1Y) * r01) >> 12;
        int depthZ = ((v2Z - v1Z) * r02) >> 12;
        int depth = depthX + depthY + depthZ;
        if (depth <= focalX) {
            projectedY = -(renderH << 1);
            projectedX = -(renderW << 1);
        } else {
            int forwardX = (r00 * depth) >> 12;
            int forwardY = (r01 * depth) >> 12;
            int forwardZ = (r02 * depth) >> 12;
            int side = ((((v2X - v1X) - forwardX) * r20) >> 12) + ((((v2Y - v1Y) - forwardY) * r21) >> 12) + ((((v2Z - v1Z) - forwardZ) * r22) >> 12);
            // Perspective divide of side * focalX by depth, scaled by renderW << 7 and divided by
            // cX. cX * depth is multiplied in int before widening, so it must fit in an int, and a
            // cX or cY of 0 throws ArithmeticException.
            projectedX = (int) (((long) renderW * side * focalX << 7) / (cX * depth));
            projectedY = (int) ((focalX * ((long) renderH * (((((v2X - v1X) - (forwardX + ((r20 * side) >> 12))) * r10) >> 12)
                    + ((((v2Y - v1Y) - (forwardY + ((r21 * side) >> 12))) * r11) >> 12)
                    + ((((v2Z - v1Z) - (forwardZ + ((r22 * side) >> 12))) * r12) >> 12))) << 7) / (cY * depth));
        }
    }

    /**
     * Loads the trig tables from the /math pack, entry 0 as shorts and entry 1 as bytes; each
     * entry is bound, read and unbound before the next is opened.
     */
    public static void initMath() {
        cGame.Lib_Open("/math", true);
        cGame.Lib_BindData(cGame.Lib_GetData(0, false));
        sineTable = cGame.Lib_ReadShortArray();
        cGame.Lib_UnBindData();
        cGame.Lib_BindData(cGame.Lib_GetData(1, false));
        arcTanTable = cGame.Lib_ReadByteArray();
        cGame.Lib_UnBindData();
        cGame.Lib_Close();
    }

    /**
     * Moves from srcAngle toward destAngle by progress10 * 10 / 1024 of the gap, going the short
     * way round. It works from the smaller angle and flips the factor when srcAngle is the larger.
     * For example, src 0, dest 1000, progress 50 gives 500 * 1000 >> 10 = 488; src 1000, dest 0
     * gives (1024 - 500) * 1000 >> 10 = 511.
     */
    static int interpolateAngle(int srcAngle, int destAngle, int progress10) {
        int low;
        int gap;
        int sign = 1;
        if (srcAngle < destAngle) {
            low = srcAngle;
        } else {
            low = destAngle;
        }


        if (srcAngle > destAngle) {
            // From here destAngle holds the larger angle, so the srcAngle == destAngle test below
            // is true exactly when srcAngle was the larger or both were equal.
            destAngle = srcAngle;
        }
        gap = destAngle - low;
        /*
         *  go the short way round when the gap is more than half a turn
         */
        if (gap > 1024 * 2) {
            // For example, angles 100 and 4000 give a gap of 3900, which is flipped to 196 with
            // sign -1, so the blend moves backward from the smaller angle through 0.
            gap = trigScale - gap;
            sign = -1;
        }
        if (srcAngle == destAngle) {
            progress10 = (1024 - progress10 * 10) * gap * sign;
        } else {
            progress10 = progress10 * 10 * gap * sign;
        }
        // The shift rounds toward negative infinity, and normAngle brings the sum back into
        // -2048..2048.
        return normAngle(low + (progress10 >> 10));
    }

    static int interpolateInt(int i, int j, int k) {
        // For example, i=0, j=1000, k=50 gives 1000 * 500 >> 10 = 488, and k = 100 gives only 976.
        return ((j - i) * (k * 10) >> 10) + i;
    }

    static int interpolateIntWithUnitPrecision(int i, int j, int k) {
        // k is a 12-bit fraction: k = 2048 gives the midpoint and k = 4096 gives j.
        return (((j - i) * k) >> 12) + i;
    }

    // brings the angle into the range -2048..2048
    static int normAngle(int i) {
        // Each pass moves the angle one turn toward zero until its magnitude is at most 2048; for
        // example, 5000 becomes 904 and -3000 becomes 1096. Both 2048 and -2048 are returned
        // unchanged, and large inputs take one pass per turn.
        for (; (i < 0 ? -i : i) > 2048;
                i += (i < 0 ? -1 : 1) * -1 * trigScale) {
        }
        return i;
    }

    /**
     * Splits the quad into triangles (tl, tr, bl) and (tr, br, bl), so the corners must be passed
     * in an order where these two triangles cover it.
     */
    static boolean pointInRectangle(int pX, int pY, int tlX, int tlY, int trX, int trY, int blX, int blY, int brX, int brY) {
        return pointInTriangle(pX, pY, tlX, tlY, trX, trY, blX, blY)
                ? true
                : pointInTriangle(pX, pY, trX, trY, brX, brY, blX, blY);
    }

    /**
     * l5, l6 and l7 are edge cross products whose signs give the point's side of each edge; they
     * are multiplied in int before widening, so each product must fit in an int.
     */
    static boolean pointInTriangle(int pX, int pY, int x1, int y1, int x2, int y2, int x3, int y3) {
        boolean flag = false;
        long l5 = ((pY - y1) * (x2 - x1) - (pX - x1) * (y2 - y1));
        long l6 = ((pY - y2) * (x3 - x2) - (pX - x2) * (y3 - y2));
        long l7 = ((pY - y3) * (x1 - x3) - (pX - x3) * (y1 - y3));
        // Within 5000 cross-product units of any edge, a crossing count replaces the sign test.
        // Each edge whose y span holds pY and whose crossing lies right of pX toggles flag, and an
        // odd count means inside. The threshold is in squared coordinate units, so on small
        // triangles most points take this path.
        if (((l6 < 5000L) && (l6 > -5000L)) || ((l5 < 5000L) && (l5 > -5000L))
                || ((l7 < 5000L) && (l7 > -5000L))) {
            // Half-open y ranges count a shared vertex for only one edge and exclude horizontal
            // edges, so the division never has a zero divisor.
            if (((y1 <= pY) && (pY < y3))
                    || ((y3 <= pY) && (pY < y1))) {
                if (pX < (x3 - x1) * (pY - y1) / (y3 - y1) + x1) {
                    if (flag) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }
            if (((y2 <= pY) && (pY < y1))
                    || ((y1 <= pY) && (pY < y2))) {
                if (pX < (x1 - x2) * (pY - y2) / (y1 - y2) + x2) {
                    if (flag) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }
            if (((y3 <= pY) && (pY < y2))
                    || ((y2 <= pY) && (pY < y3))) {
                if (pX < (x2 - x3) * (pY - y3) / (y2 - y3) + x3) {
                    if (flag) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }
            return flag;
        }
        // Here every cross product has magnitude at least 5000, so the point is inside only when
        // all three share a sign. For example, triangle (0,0), (1000,0), (0,1000) with point
        // (100,100) gives 100000, 800000 and 100000, so the result is true.
        if (l5 * l6 <= 0L) {
            return false;
        }
        if (l6 * l7 <= 0L) {
            return false;
        }
        return true;
    }

    /**
     * Shifts and XORs act on full 64-bit state words with no masking, and only the low 31 bits of
     * the new fourth word are returned. 2147483647 is rejected by drawing again, so results lie in
     * 0..2147483646.
     */
    static int rand() {
        long l = rngState0 ^ rngState0 << 11;
        rngState0 = rngState1;
        rngState1 = rngState2;
        rngState2 = rngState3;
        rngState3 = l ^ l >> 8 ^ (rngState3 ^ rngState3 >> 19);
        long l2 = rngState3 & 2147483647L;
        return (int) (l2 == 2147483647L ? rand() : l2);
    }

    /**
     * Returns a value from the smaller bound up to, but not including, the larger, because range *
     * rand() >> 31 stays below range. For example, rand(10, 0) gives 0..9, and equal bounds return
     * that bound.
     */
    static int rand(int i, int j) {
        int high;
        if (i > j) {
            high = i;
        } else {
            high = j;
            j = i;
        }
        return (int) (((long) (high - j) * rand() >> 31) + j);
    }

    /**
     * Shifting back a quarter turn before the same reflection as cos makes sin(i) equal cos(i -
     * 1024).
     */
    public static int sin(int i) {
        i = (i - 1024) & (trigScale - 1);
        if (i < 0) {
            i += trigScale;
        }
        if (i <= 1024) {
            return sineTable[i];
        }
        if (i <= 2048) {
            return -sineTable[2048 - i];
        }
        if (i <= 1024 * 3) {
            return -sineTable[i - 2048];
        }
        if (i <= 4096) {
            return sineTable[4096 - i];
        }
        return 0;
    }

    /**
     * Fills a 16-float matrix that is the identity except that entry 5 is x and entry 1 is ratio *
     * x / 4096. Because a becomes 1024 - a, the ratio equals cos(a)/sin(a) of the original angle
     * for these table functions.
     */
    public static void skewXonXY(float x, int a, float matrixArray[]) {
        a = 1024 - a;
        // The ratio is in 12-bit fixed point; when cos(a) is 0 the division is skipped and
        // 33554432 is used instead.
        int tan = cos(a) != 0 ? (sin(a) << 12) / cos(a) : 33554432;

        matrixArray[0] = 1;
        matrixArray[1] = (((float) tan) * x) / 4096;
        matrixArray[2] = 0;
        matrixArray[3] = 0;
        matrixArray[4] = 0;
        matrixArray[5] = x;
        matrixArray[6] = 0;
        matrixArray[7] = 0;
        matrixArray[8] = 0;
        matrixArray[9] = 0;
        matrixArray[10] = 1;
        matrixArray[11] = 0;
        matrixArray[12] = 0;
        matrixArray[13] = 0;
        matrixArray[14] = 0;
        matrixArray[15] = 1;
    }

    /**
     * Entry 0 is x and entry 4 is sin(a)/cos(a) * x / 4096, with the rest identity.
     */
    public static void skewYonXY(float x, int a, float matrixArray[]) {
        int tan = cos(a) != 0 ? (sin(a) << 12) / cos(a) : 33554432;

        matrixArray[0] = x;
        matrixArray[1] = 0;
        matrixArray[2] = 0;
        matrixArray[3] = 0;
        matrixArray[4] = (((float) tan) * x) / 4096;
        matrixArray[5] = 1;
        matrixArray[6] = 0;
        matrixArray[7] = 0;
        matrixArray[8] = 0;
        matrixArray[9] = 0;
        matrixArray[10] = 1;
        matrixArray[11] = 0;
        matrixArray[12] = 0;
        matrixArray[13] = 0;
        matrixArray[14] = 0;
        matrixArray[15] = 1;
    }

    /**
     * a, b and x are 12-bit fixed point: entries 2 and 6 get a*x and b*x over 4096, and entry 10
     * gets x/4096. The products are formed in int before the float cast.
     */
    public static void skewZonXY(int x, int a, int b, float matrixArray[]) {
        matrixArray[0] = 1;
        matrixArray[1] = 0;
        matrixArray[2] = (float) (a * x) / 4096;
        matrixArray[3] = 0;
        matrixArray[4] = 0;
        matrixArray[5] = 1;
        matrixArray[6] = (float) (b * x) / 4096;
        matrixArray[7] = 0;
        matrixArray[8] = 0;
        matrixArray[9] = 0;
        matrixArray[10] = (float) x / 4096;
        matrixArray[11] = 0;
        matrixArray[12] = 0;
        matrixArray[13] = 0;
        matrixArray[14] = 0;
        matrixArray[15] = 1;
    }

    /**
     * Subtracts 0, 1, 2, ... from (i + 1) / 2 until it no longer exceeds the counter. For i = 16,
     * j goes 8, 8, 7, 5, 2 while k rises to 4, so it returns 4. It takes about sqrt(i) passes and
     * returns 0 for i <= 0.
     */
    public static int sqrt(int i) {
        int j = (i + 1) >> 1;
        int k = 0;
        for (; j > k; j -= k++) {
        }
        return k;
    }

    /**
     * Only the first state word takes the seed and the other three are fixed, so a given seed
     * always repeats the same sequence.
     */
    static void srand(int seed) {
        rngState0 = seed;
        rngState1 = 842502087;
        rngState2 = 3579807591L;
        rngState3 = 273326509;
    }

    /*
     *  Return arg0 - arg1, normalized
     */
    static int subAngle(int arg0, int arg1) {
        return normAngle(arg0 - arg1);
    }

    /**
     * Signed difference wrapped into -2048..2048; for example, (0, 100) gives -100.
     */
    static int subAngleDistance(int arg0, int arg1) {
        int result = normAngle(arg0 - arg1);

        return result > 2048 ? trigScale - result : result;
    }
}
