package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.File;
import java.util.Vector;

/**
 * Static wrapper over two playback paths. Short sounds go through one SoundPool (poolSoundIds,
 * poolStreamIds), and long sounds get one MediaPlayer each (soundPlayers, playerStates). Every
 * array is indexed by sound number, from 0 to totalSounds-1.
 */
class GLMediaPlayer
{
  public static final int DEFAULT_QUALITY = 0;
  public static final float DEFAULT_RATE = 1.0F;
  public static final int MAX_STREAMS = 10;
  public static final int MODE_NONE = 0;
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final float MAX_VOLUME = 1.0F;
  public static final float FULL_VOLUME = 1.0F;
  public static final String SOUND_EXTENSION = "glsnd";
  public static final int STREAM_TYPE = 3;
  /**
   * playerStates follows the MediaPlayer lifecycle. The methods below check it first, so each
   * player only gets calls its current state allows; for example, stop runs only from PREPARED,
   * STARTED, PAUSED or COMPLETED.
   */
  public static final int STATE_CREATED = 0;
  public static final int STATE_RELEASED = 1;
  public static final int STATE_ERROR = 2;
  public static final int STATE_PREPARING = 3;
  public static final int STATE_INITIALIZED = 4;
  public static final int STATE_PREPARED = 5;
  public static final int STATE_STARTED = 6;
  public static final int STATE_STOPPED = 7;
  public static final int STATE_PAUSED = 8;
  public static final int STATE_COMPLETED = 9;
  public static String movieName = "";
  public static int movieState;
  public static boolean movieActive;
  public static SoundPool soundPool;
  public static int totalSounds;
  public static int totalSoundsOfSameInstance;
  public static boolean soundPoolEnabled;
  static int[] poolSoundIds;
  static Vector[] poolStreamIds;
  public static MediaPlayer[] soundPlayers;
  static int currentIndex;
  static boolean soundEnabled;
  public static boolean useResourceIds;
  public static int[] playerStates;
  public static MediaPlayer[] secondaryPlayers;
  public static int[] secondaryStates;
  public static int pendingCount;
  public static String pendingFileName = null;
  static String rawFileName = "";
  public static final String SD_ROOT_DIR = GameInstaller.downloadDir;
  static File rawFile;
  static File oggFile;
  public static boolean hideButton;
  
  /**
   * Sizes every per-sound array from counts reported by native code. This must run before any load
   * or play call, because those index the arrays directly.
   */
  static void init()
  {
    nativeInit(0);
    
    totalSounds = nativeGetTotalSounds();
    totalSoundsOfSameInstance = nativeGetTotalSoundsOfSameInstance();
    
    poolSoundIds = new int[totalSounds];
    poolStreamIds = new Vector[totalSounds];
    
    soundPlayers = new MediaPlayer[totalSounds];
    playerStates = new int[totalSounds];
    
    initSoundPoolArray();
  }
  
  /**
   * Creates a fresh pool and does not release an earlier one, so call destroySoundPool before
   * running it a second time.
   */
  static void initSoundPoolArray()
  {
    soundPool = new SoundPool(MAX_STREAMS, STREAM_TYPE, DEFAULT_QUALITY);
    
    for (int i = 0; i < totalSounds; i++)
    {
      // -1 means not loaded; loadSound, unloadSound and releaseSoundPool all test the sign of this
      // slot.
      poolSoundIds[i] = -1;
      poolStreamIds[i] = new Vector();
    }
    soundEnabled = true;
  }
  
  /**
   * Same as init() but takes both counts from the caller instead of from native code.
   */
  public static void init(int paramInt1, int paramInt2)
  {
    totalSounds = paramInt1;
    totalSoundsOfSameInstance = paramInt2;
    
    poolSoundIds = new int[totalSounds];
    poolStreamIds = new Vector[totalSounds];
    
    soundPlayers = new MediaPlayer[totalSounds];
    playerStates = new int[totalSounds];
    
    initSoundPoolArray();
  }
  
  /**
   * Order matters: streams are stopped and samples unloaded while soundEnabled is still true,
   * because stopSound and unloadSound do nothing once it is false.
   */
  public static void destroySoundPool()
  {
    stopAllSounds();
    if (soundPool != null)
    {
      releaseSoundPool();
      
      soundPool.release();
      soundPool = null;
    }
    soundEnabled = false;
  }
  
  public static void stopAllSounds()
  {
    stopAllPool(-1);
    stopAllBig(-1);
  }
  
  private static boolean isMediaPlaying(int paramInt)
  {
    return (soundPlayers[paramInt] != null) && (playerStates[paramInt] != STATE_ERROR) ? soundPlayers[paramInt].isPlaying() : false;
  }
  
  private static void loadSound(int paramInt1, int paramInt2)
  {
    loadSound(paramInt1, paramInt2, Asphalt5Renderer.mContext);
  }
  
  /**
   * Loading is lazy and happens once per index: a slot already holding 0 or more is left alone.
   * Failures are only logged, so the slot stays -1 and the next play tries again.
   */
  public static void loadSound(int paramInt1, int paramInt2, Context paramContext)
  {
    try
    {
      if ((soundEnabled) && (poolSoundIds[paramInt1] < 0))
      {
        if (useResourceIds) {
          // sound resources are numbered consecutively from this raw resource id
          poolSoundIds[paramInt1] = soundPool.load(paramContext, 2130968595 + paramInt1, 1);
        } else {
          // Pads the index to three digits: 7 gives raw_007.glsnd, 42 gives raw_042.glsnd, and
          // from 100 up no zeros are added.
          if (paramInt1 < 10) {
            rawFileName = "raw_00";
          } else if (paramInt1 < 100) {
            rawFileName = "raw_0";
          } else {
            rawFileName = "raw_";
          }
          rawFileName = rawFileName + paramInt1 + "." + "glsnd";
          
          poolSoundIds[paramInt1] = soundPool.load(GameInstaller.downloadDir + rawFileName, 1);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private static void loadSoundBig(int paramInt)
  {
    loadSoundBig(paramInt, Asphalt5Renderer.mContext);
  }
  
  /**
   * Prepares a long sound synchronously. A missing player is created and prepared; a STOPPED
   * player must be prepared again before it can start, which the else branch does. On failure the
   * state stays at the last step reached.
   */
  public static void loadSoundBig(int paramInt, Context paramContext)
  {
    String str1 = "";
    try
    {
      if (soundPlayers[paramInt] == null)
      {
        if (useResourceIds)
        {
          soundPlayers[paramInt] = MediaPlayer.create(paramContext, 2130968595 + paramInt);
        }
        else
        {
          soundPlayers[paramInt] = new MediaPlayer();
          playerStates[paramInt] = STATE_CREATED;
          
          if (paramInt < 10) {
            rawFileName = "raw_00";
          } else if (paramInt < 100) {
            rawFileName = "raw_0";
          } else {
            rawFileName = "raw_";
          }
          // No extension yet; index 5 becomes raw_005.ogg for playback and raw_005.glsnd on disk.
          rawFileName = (rawFileName + paramInt);
          
          String str2 = GameInstaller.downloadDir + rawFileName + ".ogg";
          
          str1 = GameInstaller.downloadDir + rawFileName + "." + "glsnd";
          
          // the file is renamed to .ogg while the player reads it and renamed back afterwards
          rawFile = new File(str1);
          oggFile = new File(str2);
          rawFile.renameTo(oggFile);
          soundPlayers[paramInt].setDataSource(str2);
          playerStates[paramInt] = STATE_INITIALIZED;
          soundPlayers[paramInt].prepare();
        }
        // MediaPlayer.create returns null when it fails, so the listener and state are set only
        // for a real player.
        if (soundPlayers[paramInt] != null)
        {
          currentIndex = paramInt;
          soundPlayers[paramInt].setOnCompletionListener(new MusicCompletionListener());
          
          playerStates[paramInt] = STATE_PREPARED;
        }
      }
      else if (playerStates[paramInt] == STATE_STOPPED)
      {
        soundPlayers[paramInt].prepare();
        playerStates[paramInt] = STATE_PREPARED;
      }
      // str1 is set only on the fresh file path, so re-preparing a stopped player or loading from
      // resources renames nothing.
      if (str1.length() > 0) {
        oggFile.renameTo(new File(str1));
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (str1.length() > 0) {
        oggFile.renameTo(new File(str1));
      }
    }
  }
  
  /**
   * Returns 0 when the sample is loaded and -1 otherwise; the second argument is not used.
   */
  private static int isSoundLoaded(int paramInt1, int paramInt2)
  {
    return !soundEnabled ? -1 : poolSoundIds[paramInt1] < 0 ? -1 : 0;
  }
  
  /**
   * Returns 0 when the player exists and is not CREATED, RELEASED, INITIALIZED, STOPPED or ERROR,
   * and -1 otherwise.
   */
  private static int isSoundLoadedBig(int paramInt)
  {
    return ((soundPlayers[paramInt] != null) && (playerStates[paramInt] != 0) && (playerStates[paramInt] != STATE_RELEASED) && (playerStates[paramInt] != STATE_INITIALIZED) && (playerStates[paramInt] != 7) && (playerStates[paramInt] != STATE_ERROR) ? 1 : 0) != 0 ? 0 : -1;
  }
  
  private static void pauseSound(int paramInt1, int paramInt2)
  {
    try
    {
      // Only positive stream ids are used. SoundPool.play returns 0 on failure, and -1 marks a
      // padding slot, so both are skipped here and in the other per-stream calls.
      if ((soundEnabled) && (poolStreamIds[paramInt1] != null) && (poolStreamIds[paramInt1].size() > 0) && (paramInt2 < poolStreamIds[paramInt1].size()) && (((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue() > 0)) {
        soundPool.pause(((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue());
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private static void pauseSoundBig(int paramInt)
  {
    try
    {
      if ((soundPlayers[paramInt] != null) && ((playerStates[paramInt] == STATE_STARTED) || (playerStates[paramInt] == STATE_PAUSED)))
      {
        soundPlayers[paramInt].pause();
        playerStates[paramInt] = STATE_PAUSED;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * paramInt2 picks an instance slot in the sound's stream list, and the volume applies to both
   * channels.
   */
  public static void playSound(int paramInt1, int paramInt2, float paramFloat)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds != null) && (poolStreamIds[paramInt1] != null))
      {
        if (poolSoundIds[paramInt1] < 0) {
          loadSound(paramInt1, paramInt2);
        }
        if (poolSoundIds[paramInt1] > -1) {
          // Missing slots are padded with -1 first. For example, with size 1 and slot 3, -1 is
          // added at 1 and 2, then the new stream id at 3.
          if (paramInt2 >= poolStreamIds[paramInt1].size())
          {
            while (paramInt2 > poolStreamIds[paramInt1].size()) {
              poolStreamIds[paramInt1].addElement(Integer.valueOf(-1));
            }
            poolStreamIds[paramInt1].addElement(Integer.valueOf(soundPool.play(poolSoundIds[paramInt1], paramFloat, paramFloat, 0, 0, DEFAULT_RATE)));
          }
          else
          {
            // An occupied slot is stopped before it is overwritten, so its old stream is not left
            // playing untracked.
            stopSound(paramInt1, paramInt2);
            poolStreamIds[paramInt1].setElementAt(Integer.valueOf(soundPool.play(poolSoundIds[paramInt1], paramFloat, paramFloat, 0, 0, DEFAULT_RATE)), paramInt2);
          }
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Loads on demand when the player is absent or stopped, then starts only from a state that
   * allows start.
   */
  public static void playSoundBig(int paramInt, float paramFloat)
  {
    try
    {
      if (soundPlayers != null)
      {
        if ((soundPlayers[paramInt] == null) || (playerStates[paramInt] == STATE_STOPPED)) {
          loadSoundBig(paramInt);
        }
        if ((playerStates[paramInt] == STATE_PREPARED) || (playerStates[paramInt] == STATE_STARTED) || (playerStates[paramInt] == STATE_PAUSED) || (playerStates[paramInt] == STATE_COMPLETED))
        {
          soundPlayers[paramInt].setVolume(paramFloat, paramFloat);
          soundPlayers[paramInt].start();
          
          playerStates[paramInt] = STATE_STARTED;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Unloads every loaded sample, then nulls each stream list. playSound skips null lists, so pool
   * playback stays off until initSoundPoolArray runs again.
   */
  static void releaseSoundPool()
  {
    for (int i = 0; i < totalSounds; i++) {
      if (poolSoundIds[i] > -1) {
        unloadSound(i, 0);
      }
    }
    for (int i = 0; i < totalSounds; i++)
    {
      poolStreamIds[i].clear();
      poolStreamIds[i] = null;
    }
  }
  
  /**
   * Rewinds without touching playerStates, so a paused player stays PAUSED.
   */
  private static void resetSound(int paramInt)
  {
    try
    {
      if ((soundPlayers[paramInt] != null) && ((playerStates[paramInt] == STATE_PREPARED) || (playerStates[paramInt] == STATE_STARTED) || (playerStates[paramInt] == STATE_PAUSED) || (playerStates[paramInt] == STATE_COMPLETED))) {
        soundPlayers[paramInt].seekTo(0);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private static void resumeSound(int paramInt1, int paramInt2)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds[paramInt1] != null) && (poolStreamIds[paramInt1].size() > 0) && (paramInt2 < poolStreamIds[paramInt1].size()) && (((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue() > 0)) {
        soundPool.resume(((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue());
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Always resumes at volume 1.0, and a STOPPED player is reloaded by playSoundBig.
   */
  private static void resumeSoundBig(int paramInt)
  {
    try
    {
      playSoundBig(paramInt, 1.0F);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public static void setLoopBig(int paramInt, boolean paramBoolean)
  {
    try
    {
      // MediaPlayer accepts looping in these states; ERROR, RELEASED and PREPARING are skipped.
      if ((soundPlayers != null) && (soundPlayers[paramInt] != null) && ((playerStates[paramInt] == 0) || (playerStates[paramInt] == STATE_INITIALIZED) || (playerStates[paramInt] == STATE_STOPPED) || (playerStates[paramInt] == STATE_PREPARED) || (playerStates[paramInt] == STATE_STARTED) || (playerStates[paramInt] == STATE_PAUSED) || (playerStates[paramInt] == STATE_COMPLETED))) {
        soundPlayers[paramInt].setLooping(paramBoolean);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private static void setPitch(int paramInt1, int paramInt2, float paramFloat)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds[paramInt1] != null) && (poolStreamIds[paramInt1].size() > 0) && (paramInt2 < poolStreamIds[paramInt1].size()) && (((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue() > 0))
      {
        soundPool.setRate(((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue(), paramFloat);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private static void setVolume(int paramInt1, int paramInt2, float paramFloat)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds[paramInt1] != null) && (poolStreamIds[paramInt1].size() > 0) && (paramInt2 < poolStreamIds[paramInt1].size()) && (((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue() > 0))
      {
        soundPool.setVolume(((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue(), paramFloat, paramFloat);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private static void setVolumeBig(int paramInt, float paramFloat)
  {
    try
    {
      if (soundPlayers[paramInt] != null)
      {
        soundPlayers[paramInt].setVolume(paramFloat, paramFloat);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * paramInt is an index to leave alone, and -1 stops everything. CREATED and STOPPED players are
   * skipped, and stopSoundBig filters the rest.
   */
  private static void stopAllBig(int paramInt)
  {
    if (soundPlayers != null)
    {
      int i = 0;
      int j = totalSounds;
      int k = 0;
      while (i < j)
      {
        if ((k != paramInt) && (playerStates[i] != 0) && (playerStates[i] != 7)) {
          stopSoundBig(i);
        }
        k++;i++;
      }
    }
  }
  
  /**
   * paramInt is an index to leave alone, and -1 covers all. Every recorded instance slot of each
   * loaded sample is stopped.
   */
  private static void stopAllPool(int paramInt)
  {
    if (soundEnabled)
    {
      int i = 0;
      int j = totalSounds;
      int k = 0;
      while (i < j)
      {
        if ((k != paramInt) && (poolSoundIds != null) && (poolSoundIds[k] > -1) && (poolStreamIds != null) && (poolStreamIds[k] != null))
        {
          int m = 0;
          int n = poolStreamIds[k].size();
          while (m < n)
          {
            stopSound(k, m);m++;
          }
        }
        k++;i++;
      }
    }
  }
  
  private static void stopSound(int paramInt1, int paramInt2)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds[paramInt1] != null) && (poolStreamIds[paramInt1].size() > 0) && (paramInt2 < poolStreamIds[paramInt1].size()) && (((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue() > 0)) {
        soundPool.stop(((Integer)poolStreamIds[paramInt1].elementAt(paramInt2)).intValue());
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private static void stopSoundBig(int paramInt)
  {
    try
    {
      if ((soundPlayers[paramInt] != null) && ((playerStates[paramInt] == STATE_PREPARED) || (playerStates[paramInt] == STATE_STARTED) || (playerStates[paramInt] == STATE_PAUSED) || (playerStates[paramInt] == STATE_COMPLETED)))
      {
        soundPlayers[paramInt].stop();
        playerStates[paramInt] = STATE_STOPPED;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * paramInt2 is unused; the whole sample is unloaded and its slot goes back to -1.
   */
  private static void unloadSound(int paramInt1, int paramInt2)
  {
    try
    {
      if ((soundEnabled) && (poolSoundIds[paramInt1] > -1))
      {
        soundPool.unload(poolSoundIds[paramInt1]);
        poolSoundIds[paramInt1] = -1;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Once released the slot is null, so the next loadSoundBig builds a new player.
   */
  private static void unloadSoundBig(int paramInt)
  {
    try
    {
      if (soundPlayers[paramInt] != null)
      {
        soundPlayers[paramInt].release();
        soundPlayers[paramInt] = null;
        
        playerStates[paramInt] = STATE_RELEASED;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  static native void nativeSetStopOnMusic(int paramInt);
  
  private static native void nativeInit(int paramInt);
  
  private static native int nativeGetTotalSounds();
  
  private static native int nativeGetTotalSoundsOfSameInstance();
  
  public static void loadMovie(String paramString)
  {
    loadMovie(paramString, MODE_NONE);
  }
  
  /**
   * MODE_ONE hides the button and any other mode shows it. Name and flag are kept in static fields
   * so ResumeMovie can relaunch the same video.
   */
  private static void loadMovie(String paramString, int paramInt)
  {
    try
    {
      if (Asphalt5.instance != null)
      {
        movieName = paramString;
        
        Intent localIntent = new Intent(Asphalt5.instance, MyVideoView.class);
        localIntent.putExtra("video_name", paramString);
        if (paramInt == MODE_ONE)
        {
          hideButton = true;
          localIntent.putExtra("isHideButton", true);
        }
        else
        {
          hideButton = false;
          localIntent.putExtra("isHideButton", false);
        }
        movieActive = true;
        // Needed because startActivity may be called from outside an Activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Asphalt5.instance.startActivity(localIntent);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Relaunches the video last passed to loadMovie, with the button setting it had then.
   */
  public static void ResumeMovie()
  {
    try
    {
      if ((movieName != "") && (Asphalt5.instance != null))
      {
        Intent localIntent = new Intent(Asphalt5.instance, MyVideoView.class);
        localIntent.putExtra("video_name", movieName);
        localIntent.putExtra("isHideButton", hideButton);
        movieActive = true;
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        Asphalt5.instance.startActivity(localIntent);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Pool calls work as soon as init has run. Sounds load from file paths unless useResourceIds is
   * set.
   */
  static
  {
    movieState = 0;
    movieActive = false;
    
    soundPoolEnabled = true;
    soundEnabled = true;
    
    useResourceIds = false;
    hideButton = false;
  }
}
