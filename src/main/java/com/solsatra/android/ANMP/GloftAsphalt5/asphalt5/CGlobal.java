/*
 * Holds static global state shared across the game: the Android context, the GL11 handle, screen
 * and view sizes, canvases and bitmaps, and counters for polygons, passes and textures. It also
 * supplies helpers: rounding up to a power of two, logging under one fixed tag, and copying arrays
 * into direct, native-order NIO buffers for GL calls. InitOpenGL needs gl assigned first, then
 * records the sizes and sets the viewport and a fixed starting set of GL states.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class CGlobal {
    static final float ONE = 1.0f;
    static final float PI = 3.1415927f;
    public static boolean flagAa = true;
    public static boolean flagAb = true;
    public static boolean flagAc = true;
    public static boolean flagAd = true;
    public static boolean flagAe = false;
    public static boolean flagR = false;
    public static boolean flagY = false;
    public static boolean flagZ = true;
    private static final String TAG = "Asphalt3";
    public static Bitmap backBitmap = null;
    public static Graphics backGraphics = null;
    public static Canvas backCanvas = null;
    public static Canvas canvas = null;
    public static Bitmap canvasBitmap = null;
    public static Graphics canvasGraphics = null;
    public static Context context = null;
    public static int counter = 1;
    public static float floatValue = 0.0f;
    public static GL11Ext gl11Ext = null;
    /**
     * Must be assigned before InitOpenGL runs, because that method dereferences it.
     */
    public static GL11 gl = null;
    public static Image image = null;
    public static boolean isWideView = false;
    public static int passCount = 0;
    public static int polyCount = 0;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static String stringValue = null;
    public static int textureCount = 0;
    public static int viewHeight = 0;
    public static int viewWidth = 0;

    /**
     * These counters accumulate until ResetBenchmark is called.
     */
    public static final void BenchmarkPoly(int value) {
        polyCount += value;
    }

    public static final void BenchmarkPass(int value) {
        passCount += value;
    }

    public static final void BenchmarkTextures(int value) {
        textureCount += value;
    }

    public static final void LogBenchmark() {
    }

    /**
     * textureCount is not cleared here, so the texture total survives a reset.
     */
    public static final void ResetBenchmark() {
        polyCount = 0;
        passCount = 0;
    }

    /**
     * Subtracts 1 and copies the highest set bit into every lower bit, then adds 1. For 100: 99
     * becomes 127, giving 128. An exact power such as 64 returns itself, and 0 returns 0. For
     * 2^30+1 the result is 2^31, which wraps to Integer.MIN_VALUE.
     */
    public static final int NextPow2(int x) {
        x -= 1;
        x |= x >> 1;
        x |= x >> 2;
        x |= x >> 4;
        x |= x >> 8;
        return (x | (x >> 16)) + 1;
    }

    public static final void Log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Logs a header, the exception text, each stack frame in order, then two separator lines.
     */
    public static final void PrintException(Exception e) {
        Log("EXCEPTION");
        Log("---------");
        Log(e.toString());
        StackTraceElement[] elements = e.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            Log(elements[i].toString());
        }
        Log("--");
        Log("--");
    }

    /**
     * Byte data needs no byte order; the position is reset so readers start at 0. If offset+length
     * runs past src, put throws.
     */
    public static final ByteBuffer Array2Buffer(byte[] src, int offset, int length) {
        ByteBuffer bb = ByteBuffer.allocateDirect(length);
        bb.put(src, offset, length);
        bb.position(0);
        return bb;
    }

    /**
     * Allocates 4 bytes per element, so a length of 6 gives 24 bytes. Native order lets GL read
     * the values directly. Both the float view and the backing buffer are rewound to 0.
     */
    public static final FloatBuffer Array2Buffer(float[] src, int offset, int length) {
        ByteBuffer bb = ByteBuffer.allocateDirect(length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(src, offset, length);
        fb.position(0);
        bb.position(0);
        return fb;
    }

    /**
     * Same as the float version, with 2 bytes per element.
     */
    public static final ShortBuffer Array2Buffer(short[] src, int offset, int length) {
        ByteBuffer bb = ByteBuffer.allocateDirect(length * 2);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer sb = bb.asShortBuffer();
        sb.put(src, offset, length);
        sb.position(0);
        bb.position(0);
        return sb;
    }

    /**
     * Same as the float version, with 4 bytes per int element.
     */
    public static final IntBuffer Array2Buffer(int[] src, int offset, int length) {
        ByteBuffer bb = ByteBuffer.allocateDirect(length * 4);
        bb.order(ByteOrder.nativeOrder());
        IntBuffer sb = bb.asIntBuffer();
        sb.put(src, offset, length);
        sb.position(0);
        bb.position(0);
        return sb;
    }

    /**
     * Direct buffers start zero-filled at position 0, so this holds numComponents zeros until
     * written.
     */
    public static final FloatBuffer NewFloatBuffer(int numComponents) {
        ByteBuffer bb = ByteBuffer.allocateDirect(numComponents * 4);
        bb.order(ByteOrder.nativeOrder());
        return bb.asFloatBuffer();
    }

    public static final ShortBuffer NewShortBuffer(int numComponents) {
        ByteBuffer bb = ByteBuffer.allocateDirect(numComponents * 2);
        bb.order(ByteOrder.nativeOrder());
        return bb.asShortBuffer();
    }

    public static final void InitOpenGL(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        screenWidth = width;
        screenHeight = height;
        isWideView = false;
        // Wide only when width strictly exceeds height: 480x320 is wide, and a square view is not.
        if (viewWidth > viewHeight) {
            isWideView = true;
        }
        gl.glViewport(0, 0, viewWidth, viewHeight);
        // The hints, enables and disables that follow use raw GL enum values and set a fixed state
        // that later drawing starts from.
        gl.glHint(3152, 4354);
        gl.glHint(3155, 4353);
        gl.glHint(3153, 4353);
        gl.glHint(3154, 4353);
        gl.glHint(3156, 4353);
        gl.glDisable(3042);
        gl.glDisable(2912);
        gl.glDisable(2896);
        gl.glDisable(2848);
        gl.glDisable(32925);
        gl.glDisable(2977);
        gl.glDisable(2832);
        gl.glDisable(3089);
        gl.glDisable(2960);
        gl.glDisableClientState(32886);
        gl.glDisableClientState(32885);
        gl.glEnable(32823);
        gl.glEnable(2929);
        gl.glEnable(3553);
        gl.glEnableClientState(32884);
        gl.glEnableClientState(32888);
        gl.glDisable(2884);
        gl.glFrontFace(2304);
        gl.glEnable(3008);
        gl.glAlphaFunc(516, 0.1f);
        // glColor4x takes 16.16 fixed-point values, so 65536 is 1.0 in every channel.
        gl.glColor4x(65536, 65536, 65536, 65536);
        gl.glDisable(3024);
        gl.glTexEnvx(8960, 8704, 7681);
        gl.glTexParameterx(3553, 10240, 9728);
        gl.glTexParameterx(3553, 10241, 9728);
        gl.glClear(256);
    }
}
