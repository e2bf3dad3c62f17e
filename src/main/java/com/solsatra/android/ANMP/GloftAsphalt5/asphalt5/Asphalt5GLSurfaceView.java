/*
 * Installs an Asphalt5Renderer and mirrors GLSurfaceView pause and resume into native code, tying
 * both to window focus. Gaining focus rebuilds the sound pool before resuming, and losing it
 * destroys the pool before pausing; resumed records which of these ran last.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.opengl.GLSurfaceView;

class Asphalt5GLSurfaceView extends GLSurfaceView {
    public static int lastHeight;
    public static int lastWidth;
    Asphalt5Renderer m_Renderer;
    public boolean resumed;

    private native void nativePause();

    private native void nativeResume();

    static {
        // Both start at -1 before any size is known.
        lastWidth = -1;
        lastHeight = -1;
    }

    public Asphalt5GLSurfaceView(Context context) {
        super(context);
        this.resumed = false;
        this.m_Renderer = new Asphalt5Renderer(context);
        setRenderer(this.m_Renderer);
    }

    @Override
    public void onPause() {
        super.onPause();
        nativePause();
        this.resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        nativeResume();
        this.resumed = true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            GLMediaPlayer.initSoundPoolArray();
            // Focus gain runs the full resume path, including the native resume.
            onResume();
            return;
        }
        GLMediaPlayer.destroySoundPool();
        onPause();
    }
}
