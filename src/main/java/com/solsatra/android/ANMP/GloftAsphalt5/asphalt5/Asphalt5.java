package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;

/**
 * Activity of the native game. The game itself runs in the native library; this class hosts its
 * GL view, hands touches to it and tells it of pause and resume. instance is set while the
 * activity lives, so the installer and the media player can find it.
 */
public class Asphalt5 extends Activity {
    public static Asphalt5 instance;
    // Passed to the native start by Asphalt5Renderer.
    public static int initMode = 0;
    public static int initOption = 0;
    Asphalt5GLSurfaceView glView;
    private TouchManager touchManager;

    static {
        System.loadLibrary("asphalt5");
    }

    static native void nativeInit(int mode, int multiTouch);

    static native void nativeTouchPressed(int x, int y, int id);

    static native void nativeTouchMoved(int x, int y, int id);

    static native void nativeTouchReleased(int x, int y, int id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1152 is FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON, 3 is STREAM_MUSIC, 1 is FEATURE_NO_TITLE.
        getWindow().setFlags(1152, 1152);
        setVolumeControlStream(3);
        requestWindowFeature(1);
        if (Uninstaller.screenWidth == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            Uninstaller.screenWidth = display.getWidth();
            Uninstaller.screenHeight = display.getHeight();
        }
        instance = this;
        this.touchManager = new TouchManager_multi();
        this.glView = new Asphalt5GLSurfaceView(this);
        setContentView(this.glView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.touchManager.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.glView.onResume();
        // A movie that was playing when the game left the screen starts again.
        if (GLMediaPlayer.movieActive) {
            GLMediaPlayer.ResumeMovie();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
