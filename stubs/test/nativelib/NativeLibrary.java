// Stand-in for the native game library (libasphalt5.so, not here): Robolectric shadows of the
// project's native methods, registered in src/test/resources/robolectric.properties. Each one only
// logs its call under the tag "native"; the one the Java side needs a number from, the sound count,
// answers with the number of sound files (raw_NNN) in the game's data folder.
package nativelib;

import android.util.Log;

import java.io.File;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public final class NativeLibrary
{
	public static final String TAG = "native";
	static final String PACKAGE = "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.";

	private NativeLibrary()
	{
	}

	static void log(String call, Object... args)
	{
		String list = Arrays.toString(args);
		Log.i(TAG, call + "(" + list.substring(1, list.length() - 1) + ")");
	}

	@Implements(className = PACKAGE + "Asphalt5", isInAndroidSdk = false)
	public static class Asphalt5 extends ShadowActivity
	{
		@Implementation
		protected static void nativeInit(int mode, int multiTouch)
		{
			log("Asphalt5.nativeInit", mode, multiTouch);
		}

		@Implementation
		protected static void nativeTouchPressed(int x, int y, int id)
		{
			log("Asphalt5.nativeTouchPressed", x, y, id);
		}

		@Implementation
		protected static void nativeTouchMoved(int x, int y, int id)
		{
			log("Asphalt5.nativeTouchMoved", x, y, id);
		}

		@Implementation
		protected static void nativeTouchReleased(int x, int y, int id)
		{
			log("Asphalt5.nativeTouchReleased", x, y, id);
		}
	}

	@Implements(className = PACKAGE + "Asphalt5GLSurfaceView", isInAndroidSdk = false)
	public static class Asphalt5GLSurfaceView extends ShadowGLSurfaceView
	{
		@Implementation
		protected void nativePause()
		{
			log("Asphalt5GLSurfaceView.nativePause");
		}

		@Implementation
		protected void nativeResume()
		{
			log("Asphalt5GLSurfaceView.nativeResume");
		}
	}

	@Implements(className = PACKAGE + "Asphalt5Renderer", isInAndroidSdk = false)
	public static class Asphalt5Renderer
	{
		@Implementation
		protected void nativeDestroy()
		{
			log("Asphalt5Renderer.nativeDestroy");
		}

		@Implementation
		protected void nativeGetJNIEnv()
		{
			log("Asphalt5Renderer.nativeGetJNIEnv");
		}

		@Implementation
		protected void nativeInit(int mode, int i2, int width, int height, int option, int isHtc)
		{
			log("Asphalt5Renderer.nativeInit", mode, i2, width, height, option, isHtc);
		}

		@Implementation
		protected static void nativeRender()
		{
			log("Asphalt5Renderer.nativeRender");
		}

		@Implementation
		protected static void nativeResize(int width, int height)
		{
			log("Asphalt5Renderer.nativeResize", width, height);
		}
	}

	@Implements(className = PACKAGE + "GLResLoader", isInAndroidSdk = false)
	public static class GLResLoader
	{
		@Implementation
		protected static void nativeInit(int i)
		{
			log("GLResLoader.nativeInit", i);
		}
	}

	@Implements(className = PACKAGE + "GLMediaPlayer", isInAndroidSdk = false)
	public static class GLMediaPlayer
	{
		@Implementation
		protected static void nativeSetStopOnMusic(int index)
		{
			log("GLMediaPlayer.nativeSetStopOnMusic", index);
		}

		@Implementation
		protected static void nativeInit(int i)
		{
			log("GLMediaPlayer.nativeInit", i);
		}

		/** The sound files of the data folder: raw_NNN.glsnd (raw_NNN.ogg while one is being prepared). */
		@Implementation
		protected static int nativeGetTotalSounds()
		{
			String folder = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(NativeLibrary.class.getClassLoader(), PACKAGE + "GameInstaller"), "downloadDir");
			String[] sounds = new File(folder).list((dir, name) -> name.startsWith("raw_"));
			int count = sounds == null ? 0 : sounds.length;
			Log.i(TAG, "GLMediaPlayer.nativeGetTotalSounds() = " + count + " (sound files in " + folder + ")");
			return count;
		}

		@Implementation
		protected static int nativeGetTotalSoundsOfSameInstance()
		{
			log("GLMediaPlayer.nativeGetTotalSoundsOfSameInstance");
			return 0;
		}
	}
}
