/*
 * Hands all per-frame work to native code. Surface creation initializes resources and media,
 * chooses multitouch from the device maker and model, and passes a screen size from Uninstaller to
 * native init. A surface change repeats the JNI and loader setup and resizes. Each frame renders
 * natively, then sleeps out the rest of a 40 ms frame for about 25 frames per second. mContext is
 * static, so it holds the context from the most recent constructor call, and it must be an
 * Activity for the display lookup to work.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class Asphalt5Renderer implements GLSurfaceView.Renderer {
    public static final boolean DEBUG = false;
    public static final boolean ENABLED = true;
    public static final int FRAME_RATE = 25;
    public static final int FRAME_TIME_MS = 40;
    public static Context mContext = null;

    private native void nativeDestroy();

    private native void nativeGetJNIEnv();

    private native void nativeInit(int mode, int i2, int width, int height, int option, int isHtc);

    private static native void nativeRender();

    private static native void nativeResize(int width, int height);

    public Asphalt5Renderer(Context context) {
        // Overwrites the shared static context for every instance.
        mContext = context;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long startTime = System.currentTimeMillis();
        // A 15 ms render is followed by a 25 ms sleep.
        nativeRender();
        // Sleep for the rest of the 40 ms frame; a negative delay throws and is ignored
        try {
            Thread.sleep(40 - (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLDebug.debugMessage(GLDebug.LEVEL_INFO, "Asphalt5Renderer", "onSurfaceChanged");
        // Repeated here as in onSurfaceCreated, so the loader and resize run after a fresh JNI
        // setup.
        nativeGetJNIEnv();
        GLResLoader.init();
        nativeResize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int isHtc = 0;
        GLDebug.debugMessage(GLDebug.LEVEL_INFO, "Asphalt5", "onSurfaceCreated");
        nativeGetJNIEnv();
        GLResLoader.init();
        GLMediaPlayer.init();
        int multiTouch = 0;
        // multiTouch is 0 when the manufacturer contains "htc", or when it contains "sony" and the
        // model contains "x10". Otherwise multiTouch is 1.
        if (Build.MANUFACTURER.toLowerCase().indexOf("htc") == -1 && (Build.MANUFACTURER.toLowerCase().indexOf("sony") == -1 || Build.MODEL.toLowerCase().indexOf("x10") == -1)) {
            multiTouch = 1;
        }
        // This multitouch setting goes to Asphalt5.nativeInit before the renderer's own nativeInit
        // below.
        Asphalt5.nativeInit(0, multiTouch);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        // The size passed to native init comes from Uninstaller's static fields.
        int screenWidth = Uninstaller.screenWidth;
        int screenHeight = Uninstaller.screenHeight;
        System.out.println("aaaaaaaaaaaaaaa");
        // isHtc is 1 when the manufacturer name contains "htc", case-insensitively.
        if (Build.MANUFACTURER.toLowerCase().indexOf("htc") != -1) {
            System.out.println("bbbbbbbbbbbbbbbbbbbbb");
            isHtc = 1;
        }
        nativeInit(Asphalt5.initMode, 1, screenWidth, screenHeight, Asphalt5.initOption, isHtc);
    }

    public void onSurfaceDestroyed(GL10 gl) {
        GLDebug.debugMessage(GLDebug.LEVEL_INFO, "Asphalt5Renderer", "surfaceDestroyed");
        // Releases native state.
        nativeDestroy();
    }
}
