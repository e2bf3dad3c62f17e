package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The video screen that GLMediaPlayer.loadMovie opens over the game, and its controls. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    private MyVideoView screen;
    private ViewGroup root;

    @Before
    public void setUp() throws Exception {
        Uninstaller.screenWidth = 800;
        Uninstaller.screenHeight = 480;
        NativeGameTest.startGame();
    }

    /** The native side asks for a movie (mode 1 hides the controls); the screen it opens. */
    private void openMovie(int mode) {
        ReflectionHelpers.callStaticMethod(GLMediaPlayer.class, "loadMovie", ClassParameter.from(String.class, "Racer_Music_C100_H264.mp4"), ClassParameter.from(int.class, mode));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(MyVideoView.class, intent).setup().get();
        root = screen.findViewById(ResourceIds.VIDEO_LAYOUT_ID);
    }

    private View button(int text) {
        for (View view : device.Device.views(root)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(screen.getString(text))) {
                return view;
            }
        }
        throw new AssertionError("no button " + screen.getString(text));
    }

    private ShadowVideoView video() {
        return shadowOf((android.widget.VideoView) screen.findViewById(ResourceIds.VIDEO_SURFACE_ID));
    }

    @Test
    public void aMovieOfTheDataFolderPlaysWithItsControls() {
        openMovie(GLMediaPlayer.MODE_NONE);

        assertEquals(GameInstaller.downloadDir + "Racer_Music_C100_H264.mp4", video().getVideoPath());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertTrue(GLMediaPlayer.movieActive);
        assertTrue(button(R.string.video_continue).isShown());
    }

    @Test
    public void pauseSeekAndStopActOnTheVideo() {
        openMovie(GLMediaPlayer.MODE_NONE);

        button(R.string.video_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        button(R.string.video_forward).performClick();
        button(R.string.video_forward).performClick();
        button(R.string.video_back).performClick();
        assertEquals(15000, MyVideoView.videoView.getCurrentPosition());
        button(R.string.video_stop).performClick();
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
        assertNull(MyVideoView.videoView);
    }

    @Test
    public void continueReturnsToTheGame() {
        openMovie(GLMediaPlayer.MODE_NONE);
        GLMediaPlayer.movieState = 2;

        button(R.string.video_continue).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(GLMediaPlayer.movieActive);
        assertEquals(0, GLMediaPlayer.movieState);
        assertFalse(GLMediaPlayer.soundEnabled);
    }

    @Test
    public void theEndOfTheMovieReturnsToTheGame() {
        openMovie(GLMediaPlayer.MODE_ONE);

        video().getOnCompletionListener().onCompletion(null);
        assertTrue(screen.isFinishing());
        assertFalse(GLMediaPlayer.movieActive);
    }

    @Test
    public void backReturnsToTheGame() {
        openMovie(GLMediaPlayer.MODE_ONE);

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertFalse(GLMediaPlayer.movieActive);
    }

    @Test
    public void aTapTogglesTheControlsWhichHideByThemselves() {
        openMovie(GLMediaPlayer.MODE_NONE);
        View bar = button(R.string.video_stop);
        View surface = root.getChildAt(1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(bar.isShown());
        surface.performClick();
        assertTrue(bar.isShown());
        surface.performClick();
        assertFalse(bar.isShown());
    }

    @Test
    public void aMovieWithoutControlsKeepsThemHidden() {
        openMovie(GLMediaPlayer.MODE_ONE);

        assertFalse(button(R.string.video_continue).isShown());
        root.getChildAt(1).performClick();
        assertFalse(button(R.string.video_continue).isShown());
    }
}
