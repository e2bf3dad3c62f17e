/*
 * Hosts the game on Android: the activity builds an AsphaltGLSurfaceView with a GameRenderer,
 * forwards key, touch and trackball input to the static game object held by that view, and drives
 * the view's start, stop, pause and resume calls from its lifecycle callbacks. Trackball motion is
 * only summed in onTrackballEvent, and updateTrackBall turns those sums into repeated and released
 * key codes, then clears them. Much of the state is static and shared: instance is used by
 * onPause, and contextLost and focusState are read or set by AsphaltGLSurfaceView.
 * AsphaltGLSurfaceView.game is created in that view's constructor, so it exists once onCreate has
 * built the view.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.Utils;

public class Asphalt3 extends Activity {
    public static final int KEY_REPEAT_DELAY = 25;
    public static ConnectivityReceiver menu = null;
    public static Asphalt3 instance;
    public static boolean paused = false;
    public static int pauseCount = 0;
    /**
     * Set true in onPause and false in onCreate; AsphaltGLSurfaceView.onWindowFocusChanged keeps
     * polling while it is true.
     */
    public static boolean contextLost = false;
    private static boolean trackBallActive = false;
    /**
     * Scaled trackball motion summed by onTrackballEvent since the last updateTrackBall call,
     * which resets both to 0.
     */
    private static int trackBallDeltaX = 0;
    private static int trackBallDeltaY = 0;
    /**
     * Direction held since the previous update: the sign picks the key code and 0 means no key is
     * held on that axis.
     */
    private static int trackBallRepeatX = 0;
    private static int trackBallRepeatY = 0;
    /**
     * Set to 3 by AsphaltGLSurfaceView when the window regains focus.
     */
    public static int focusState = 0;
    public static boolean hasKeyboard = false;
    public int lastAction;
    public int lastTouchX;
    public int lastTouchY;
    AsphaltGLSurfaceView glView;
    private GameRenderer renderer;
    public int touchCount;

    /**
     * Fixes a 480x320 logical screen and applies it through CGlobal.InitOpenGL, which dereferences
     * CGlobal.gl, so that field must be set before this runs; the static managers are then
     * initialized in this order.
     */
    public static void InitAsphalt() {
        CGlobal.screenWidth = 480;
        CGlobal.screenHeight = 320;
        CGlobal.InitOpenGL(CGlobal.screenWidth, CGlobal.screenHeight);
        Graphics3D.Initialize();
        TextureManager.Initialize();
        BufferManager.Initialize();
        Painter2D.Initialize();
    }

    /**
     * First repeats the key for each nonzero held direction, then decides per axis whether to
     * keep, replace or release it. Only in gameState 22 does X ease off: with 8 held and a new
     * delta of 3, 3*2=6 is not above 8, so the held value halves to 4, and later quiet updates
     * bring it to 0 and release key 22. With a delta of 5, 10 > 8 and 5 replaces it. Y, and X in
     * any other state, is released on every update and reloaded from the new delta.
     */
    public static void updateTrackBall() {
        if (trackBallRepeatX < 0) {
            AsphaltGLSurfaceView.game.keyRepeated(21);
        }
        if (trackBallRepeatX > 0) {
            AsphaltGLSurfaceView.game.keyRepeated(22);
        }
        if (trackBallRepeatY < 0) {
            AsphaltGLSurfaceView.game.keyRepeated(19);
        }
        if (trackBallRepeatY > 0) {
            AsphaltGLSurfaceView.game.keyRepeated(20);
        }
        if (cGame.gameState == 22) {
            if (trackBallRepeatX > 0) {
                // A reversed direction releases the old key and adopts the new delta at once.
                if (trackBallDeltaX < 0) {
                    AsphaltGLSurfaceView.game.keyReleased(22);
                    trackBallRepeatX = trackBallDeltaX;
                } else if (trackBallDeltaX * 2 > trackBallRepeatX) {
                    trackBallRepeatX = trackBallDeltaX;
                } else {
                    trackBallRepeatX /= 2;
                    if (trackBallRepeatX == 0) {
                        AsphaltGLSurfaceView.game.keyReleased(22);
                    }
                }
            } else if (trackBallRepeatX < 0) {
                if (trackBallDeltaX > 0) {
                    AsphaltGLSurfaceView.game.keyReleased(21);
                    trackBallRepeatX = trackBallDeltaX;
                } else if (trackBallDeltaX * 2 < trackBallRepeatX) {
                    trackBallRepeatX = trackBallDeltaX;
                } else {
                    trackBallRepeatX /= 2;
                    if (trackBallRepeatX == 0) {
                        AsphaltGLSurfaceView.game.keyReleased(21);
                    }
                }
            } else {
                // Nothing was held, so the new delta, possibly 0, becomes the held value.
                trackBallRepeatX = trackBallDeltaX;
            }
        } else {
            if (trackBallRepeatX < 0) {
                AsphaltGLSurfaceView.game.keyReleased(21);
            }
            if (trackBallRepeatX > 0) {
                AsphaltGLSurfaceView.game.keyReleased(22);
            }
            trackBallRepeatX = trackBallDeltaX;
        }
        if (trackBallRepeatY < 0) {
            AsphaltGLSurfaceView.game.keyReleased(19);
        }
        if (trackBallRepeatY > 0) {
            AsphaltGLSurfaceView.game.keyReleased(20);
        }
        trackBallRepeatY = trackBallDeltaY;
        // Clearing the sums makes the next onTrackballEvent calls start from zero.
        trackBallDeltaX = 0;
        trackBallDeltaY = 0;
    }

    public AsphaltGLSurfaceView getGLSurfaceView() {
        return this.glView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("Activity::onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1152, 1152);
        setVolumeControlStream(3);
        // Android requires window features to be requested before setContentView, which is why
        // this precedes it.
        requestWindowFeature(1);
        CGlobal.context = this;
        // Any keyboard configuration value above 1 counts as having a keyboard.
        hasKeyboard = getResources().getConfiguration().keyboard > 1;
        paused = false;
        contextLost = false;
        // Both objects are built only when null, so a fresh activity always creates them.
        if (this.glView == null) {
            this.glView = new AsphaltGLSurfaceView(this);
        }
        if (this.renderer == null) {
            this.renderer = new GameRenderer();
        }
        // GLSurfaceView allows setRenderer only once and before the view is attached, so it runs
        // before setContentView.
        this.glView.setRenderer(this.renderer);
        setContentView(this.glView);
        Utils.setContext(CGlobal.context);
        // Published last; onPause calls moveTaskToBack through this reference.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy");
        super.onDestroy();
        System.out.println("super.onDestroy()");
        // Textures and buffers are freed after the superclass teardown has run.
        this.glView.freeResources();
        System.out.println("mGLSurfaceView.FreeResources()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown - keyCode: " + keyCode);
        boolean flag = false;
        // Key codes 24, 25, 80 and 27 return false so the system handles them; every other key
        // goes to the game and is consumed.
        if (!(keyCode == 24 || keyCode == 25 || keyCode == 80 || keyCode == 27)) {
            AsphaltGLSurfaceView.game.keyPressed(keyCode);
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println("onKeyUp - keyCode: " + keyCode);
        boolean flag = false;
        if (!(keyCode == 24 || keyCode == 25 || keyCode == 80 || keyCode == 27)) {
            AsphaltGLSurfaceView.game.keyReleased(keyCode);
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        // While this flag stays true, the view's focus-gain path keeps waiting.
        contextLost = true;
        cGame.Snd_stop();
        // States 3 and 20 have their timer restarted to 0.
        if (cGame.gameState == 3 || cGame.gameState == 20) {
            cGame.stateTimer = 0;
        }
        System.out.println("onPause");
        super.onPause();
        System.out.println("super.onPause()");
        this.glView.onPause();
        System.out.println("mGLSurfaceView.PauseGame()");
        instance.moveTaskToBack(true);
        pauseCount++;
    }

    @Override
    protected void onResume() {
        System.out.println("onStart");
        super.onResume();
        System.out.println("super.onResume()");
        this.glView.onResume();
        System.out.println("mGLSurfaceView.ResumeGame()");
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        System.out.println("onRetainNonConfigurationInstance");
        // Returning null keeps nothing across a configuration change.
        return null;
    }

    @Override
    protected void onStart() {
        System.out.println("onStart");
        super.onStart();
        System.out.println("super.onStart()");
        // Links MenuButton to the game and starts it.
        this.glView.startGame();
        System.out.println("mGLSurfaceView.StartGame()");
    }

    @Override
    protected void onStop() {
        System.out.println("onStop");
        super.onStop();
        System.out.println("super.onStop()");
        // stopGame only blocks this thread for one second.
        this.glView.stopGame();
        System.out.println("mGLSurfaceView.StopGame()");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only forward touches that change action or move more than a few pixels
        if (this.lastAction != action || this.lastTouchX - x > 6 || this.lastTouchX - x < -6 || this.lastTouchY - y > 6 || this.lastTouchY - y < -6) {
            // With the last forwarded x at 100, a move to 106 is dropped and 107 is forwarded;
            // only forwarded events update the stored values, so a slow drag passes once its total
            // movement exceeds 6 pixels.
            AsphaltGLSurfaceView.game.AddTouch(action, x, y);
            this.lastAction = action;
            this.lastTouchX = x;
            this.lastTouchY = y;
        }
        try {
            // Sleeps 60 ms on the UI thread for every touch event, which throttles how fast events
            // arrive.
            Thread.sleep(60);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == 0) {
            AsphaltGLSurfaceView.game.keyPressed(23);
        }
        if (event.getAction() == 1) {
            AsphaltGLSurfaceView.game.keyReleased(23);
        }
        // X is scaled by precision times 4 and Y by precision halved, each truncated to int: with
        // precision 1, an X of 0.5 adds 2, but a Y of 0.5 gives 0.25 and adds 0.
        trackBallDeltaX += (int) ((event.getX() * event.getXPrecision()) * 4.0f);
        trackBallDeltaY += (int) ((event.getY() * event.getYPrecision()) / 2.0f);
        try {
            Thread.sleep(60);
        } catch (Exception e) {
        }
        return true;
    }
}
