package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The native game's activity: its start through the GL renderer, pause and resume, touches. */
@RunWith(RobolectricTestRunner.class)
public class NativeGameTest {
    static final File FOLDER = new File(GameInstaller.downloadDir);

    /** The calls that reached the native library's stand-in. */
    static List<String> nativeCalls() {
        return ShadowLog.getLogsForTag("native").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The game as the installer starts it, after its GL surface was created (installed sounds in the data folder). */
    static ActivityController<Asphalt5> startGame(String... soundFiles) throws Exception {
        FOLDER.mkdirs();
        for (String name : soundFiles) {
            java.nio.file.Files.write(new File(FOLDER, name).toPath(), name.getBytes());
        }
        GLMediaPlayer.movieActive = false;
        ActivityController<Asphalt5> game = Robolectric.buildActivity(Asphalt5.class).setup();
        game.get().glView.m_Renderer.onSurfaceCreated(null, null);
        return game;
    }

    static void clearFolder() {
        File[] files = FOLDER.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Before
    public void setUp() {
        Uninstaller.screenWidth = 800;
        Uninstaller.screenHeight = 480;
    }

    @After
    public void tearDown() {
        clearFolder();
    }

    @Test
    public void gameStartsTheNativeSideWithTheStoredScreenSizeAndRunsFrames() throws Exception {
        Asphalt5 game = startGame("raw_000.glsnd", "raw_001.glsnd").get();
        game.glView.m_Renderer.onSurfaceChanged(null, 800, 480);
        game.glView.m_Renderer.onDrawFrame(null);

        assertSame(game, Asphalt5.instance);
        assertEquals(2, GLMediaPlayer.soundPlayers.length);
        assertSame(game.getAssets(), GLResLoader.assets);
        assertTrue(nativeCalls().containsAll(Arrays.asList("Asphalt5.nativeInit(0, 1)", "Asphalt5Renderer.nativeInit(0, 1, 800, 480, 0, 0)",
                "Asphalt5Renderer.nativeResize(800, 480)", "Asphalt5Renderer.nativeRender()")));
    }

    @Test
    public void htcDevicesStartWithoutMultiTouchAndWithTheHtcFlag() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HTC");
        startGame();

        assertTrue(nativeCalls().containsAll(Arrays.asList("Asphalt5.nativeInit(0, 0)", "Asphalt5Renderer.nativeInit(0, 1, 800, 480, 0, 1)")));
    }

    @Test
    public void pauseResumeAndFocusReachTheNativeSideAndAPendingMovieComesBack() throws Exception {
        ActivityController<Asphalt5> game = startGame();
        GLMediaPlayer.loadMovie("Cop_Music_C102_H264.mp4");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        game.pause();
        assertTrue(nativeCalls().contains("Asphalt5GLSurfaceView.nativePause()"));
        ShadowLog.clear();
        game.resume();
        assertTrue(nativeCalls().contains("Asphalt5GLSurfaceView.nativeResume()"));
        Intent movie = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyVideoView.class.getName(), movie.getComponent().getClassName());
        assertEquals("Cop_Music_C102_H264.mp4", movie.getStringExtra("video_name"));

        game.windowFocusChanged(false);
        assertNull(GLMediaPlayer.soundPool);
        game.windowFocusChanged(true);
        assertNotNull(GLMediaPlayer.soundPool);

        game.pause().stop().destroy();
        assertNull(Asphalt5.instance);
    }

    @Test
    public void touchesReachTheNativeSideWithTheirPointerIds() throws Exception {
        Asphalt5 game = startGame().get();
        ShadowLog.clear();
        // Three fingers down (ids 0, 1, 2), finger 0 lifts, then finger 2, which is now at index 1.
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 1));
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 2 << 8, 0, 1, 2));
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 1, 2));
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 1, 2));
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1));
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));

        assertEquals(Arrays.asList("Asphalt5.nativeTouchPressed(100, 10, 0)", "Asphalt5.nativeTouchPressed(101, 11, 1)",
                "Asphalt5.nativeTouchPressed(102, 12, 2)", "Asphalt5.nativeTouchReleased(100, 10, 0)",
                "Asphalt5.nativeTouchReleased(102, 12, 2)", "Asphalt5.nativeTouchMoved(101, 11, 1)",
                "Asphalt5.nativeTouchReleased(101, 11, 1)"), nativeCalls());
    }

    @Test
    public void aCancelledGestureReleasesItsFingers() throws Exception {
        Asphalt5 game = startGame().get();
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 1));
        ShadowLog.clear();
        game.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0, 1));

        assertEquals(Arrays.asList("Asphalt5.nativeTouchReleased(100, 10, 0)",
                "Asphalt5.nativeTouchReleased(101, 11, 1)"), nativeCalls());
    }

    /** A touch event with the fingers of the given ids, finger n at (100 + n, 10 + n). */
    private static MotionEvent touch(int action, int... ids) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + ids[i];
            coords[i].y = 10 + ids[i];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
