package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The Java callbacks that the native library calls: files of the data folder and assets, sounds and music. */
@RunWith(RobolectricTestRunner.class)
public class NativeCallbacksTest {
    private static final String SOUND_FOLDER = GameInstaller.downloadDir;

    @Before
    public void setUp() throws Exception {
        device.Device.media();
        Uninstaller.screenWidth = 800;
        Uninstaller.screenHeight = 480;
        NativeGameTest.startGame("raw_000.glsnd", "raw_001.glsnd", "raw_002.glsnd");
    }

    @After
    public void tearDown() {
        NativeGameTest.clearFolder();
    }

    private static Object call(Class<?> type, String method, Object... args) {
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> kind = args[i] instanceof Integer ? int.class : args[i] instanceof Float ? float.class : args[i] instanceof Boolean ? boolean.class : String.class;
            params[i] = new ClassParameter(kind, args[i]);
        }
        return ReflectionHelpers.callStaticMethod(type, method, params);
    }

    @Test
    public void readsAFileOfTheDataFolderWholeBySliceAndByLength() throws Exception {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(new File(SOUND_FOLDER, "gamecfg.bar").toPath(), data);

        assertArrayEquals(data, GLResLoader.getResourceFull("./gamecfg.bar"));
        assertArrayEquals(new byte[] {10, 11, 12}, (byte[]) call(GLResLoader.class, "getResourceBytes", "gamecfg.bar", 10, 3));
        assertEquals(100, call(GLResLoader.class, "getResourceLength", ".//gamecfg.bar"));
    }

    @Test
    public void readsAnAssetWholeBySliceAndByLength() {
        assertEquals(256, GLResLoader.getResourceFull("native_placeholder.bin").length);
        assertArrayEquals(new byte[] {(byte) 200, (byte) 201}, (byte[]) call(GLResLoader.class, "getResourceBytes", "native_placeholder.bin", 200, 2));
        assertEquals(256, call(GLResLoader.class, "getResourceLength", "native_placeholder.bin"));
    }

    @Test
    public void aMissingFileReadsAsNothing() {
        assertNull(GLResLoader.getResourceFull("missing.bar"));
        assertNull(call(GLResLoader.class, "getResourceBytes", "missing.bar", 0, 4));
        assertEquals(0, call(GLResLoader.class, "getResourceLength", "missing.bar"));
    }

    @Test
    public void playsAPoolSoundOfTheDataFolder() {
        GLMediaPlayer.playSound(1, 0, 1f);

        assertEquals(0, call(GLMediaPlayer.class, "isSoundLoaded", 1, 0));
        assertTrue(shadowOf(GLMediaPlayer.soundPool).wasPathPlayed(SOUND_FOLDER + "raw_001.glsnd"));
    }

    @Test
    public void playsLoopsAndStopsAMusicTrackOfTheDataFolder() {
        GLMediaPlayer.playSoundBig(2, 1f);
        GLMediaPlayer.setLoopBig(2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(GLMediaPlayer.soundPlayers[2].isLooping());
        assertTrue((Boolean) call(GLMediaPlayer.class, "isMediaPlaying", 2));
        assertTrue(new File(SOUND_FOLDER, "raw_002.glsnd").exists());
        call(GLMediaPlayer.class, "stopSoundBig", 2);
        assertFalse((Boolean) call(GLMediaPlayer.class, "isMediaPlaying", 2));
        assertEquals(GLMediaPlayer.STATE_STOPPED, GLMediaPlayer.playerStates[2]);
    }

    @Test
    public void theEndOfAMusicTrackIsReportedForThatTrack() {
        GLMediaPlayer.playSoundBig(1, 1f);
        GLMediaPlayer.loadSoundBig(2, Asphalt5.instance);
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(NativeGameTest.nativeCalls().contains("GLMediaPlayer.nativeSetStopOnMusic(1)"));
        assertEquals(GLMediaPlayer.STATE_COMPLETED, GLMediaPlayer.playerStates[1]);
        assertEquals(GLMediaPlayer.STATE_PREPARED, GLMediaPlayer.playerStates[2]);
    }

    @Test
    public void aTrackThatEndsAfterTheListsWereRebuiltIsNobodys() {
        GLMediaPlayer.playSoundBig(1, 1f);
        GLMediaPlayer.init();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(NativeGameTest.nativeCalls().contains("GLMediaPlayer.nativeSetStopOnMusic(1)"));
    }

    @Test
    public void unknownOrMissingSoundsPlayNothing() {
        new File(SOUND_FOLDER, "raw_000.glsnd").delete();
        GLMediaPlayer.playSound(7, 0, 1f);
        GLMediaPlayer.playSoundBig(7, 1f);
        GLMediaPlayer.playSoundBig(0, 1f);

        assertTrue(shadowOf(GLMediaPlayer.soundPool).getPathPlaybacks(SOUND_FOLDER + "raw_007.glsnd").isEmpty());
        assertEquals(-1, call(GLMediaPlayer.class, "isSoundLoadedBig", 0));
        assertFalse((Boolean) call(GLMediaPlayer.class, "isMediaPlaying", 0));
    }
}
