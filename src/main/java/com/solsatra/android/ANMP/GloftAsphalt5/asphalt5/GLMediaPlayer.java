/*
 * Plays game audio through two per-index tables: short samples go through one shared SoundPool,
 * and longer tracks each get their own MediaPlayer. For samples, poolSoundIds holds the loaded
 * sample id and poolStreamIds holds one stream id per instance slot. For tracks, soundPlayers
 * holds the player and playerStates tracks its state by hand. One of the init overloads must run
 * first, since it sizes every per-index array to totalSounds and builds the pool. Play calls load
 * on demand, from the download directory by zero-padded index or from consecutive resources when
 * useResourceIds is set. Movies are handed to the MyVideoView activity, and the name and button
 * flag are kept so ResumeMovie can relaunch it.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.File;
import java.util.Vector;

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
  /**
   * Sample id returned by SoundPool.load for each index, or -1 while that index is not loaded.
   */
  static int[] poolSoundIds;
  /**
   * One Vector of Integer stream ids per index, one entry per instance slot; gaps are filled with
   * -1.
   */
  static Vector[] poolStreamIds;
  public static MediaPlayer[] soundPlayers;
  /**
   * Last index whose MediaPlayer was set up in loadSoundBig.
   */
  static int currentIndex;
  static boolean soundEnabled;
  public static boolean useResourceIds;
  /**
   * Mirrors the STATE_* constants for each MediaPlayer, since every call is gated on this value
   * rather than on the player itself.
   */
  public static int[] playerStates;
  public static MediaPlayer[] secondaryPlayers;
  public static int[] secondaryStates;
  public static int pendingCount;
  public static String pendingFileName = null;
  /**
   * Scratch name shared by loadSound and loadSoundBig; each call overwrites it.
   */
  static String rawFileName = "";
  public static final String SD_ROOT_DIR = GameInstaller.downloadDir;
  /**
   * Kept static so the catch block in loadSoundBig can rename the .ogg file back after a failure.
   */
  static File rawFile;
  static File oggFile;
  public static boolean hideButton;
  
  static void init()
  {
    // The native side is initialised before the counts are read from it.
    nativeInit(0);
    
    totalSounds = nativeGetTotalSounds();
    totalSoundsOfSameInstance = nativeGetTotalSoundsOfSameInstance();
    
    poolSoundIds = new int[totalSounds];
    poolStreamIds = new Vector[totalSounds];
    
    soundPlayers = new MediaPlayer[totalSounds];
    playerStates = new int[totalSounds];
    
    // Must come after the arrays are allocated, because it fills every slot.
    initSoundPoolArray();
  }
  
  static void initSoundPoolArray()
  {
    // The pool plays at most MAX_STREAMS streams at once.
    soundPool = new SoundPool(MAX_STREAMS, STREAM_TYPE, DEFAULT_QUALITY);
    
    for (int i = 0; i < totalSounds; i++)
    {
      // Marks every sample as not loaded, so the first playSound of each index triggers loadSound.
      poolSoundIds[i] = -1;
      poolStreamIds[i] = new Vector();
    }
    // Re-enables sound after destroySoundPool has turned it off.
    soundEnabled = true;
  }
  
  /**
   * Same setup as init() but takes both counts from the caller instead of native code; re-running
   * it discards the old arrays and creates a new pool.
   */
  public static void init(int soundCount, int sameInstanceCount)
  {
    totalSounds = soundCount;
    totalSoundsOfSameInstance = sameInstanceCount;
    
    poolSoundIds = new int[totalSounds];
    poolStreamIds = new Vector[totalSounds];
    
    soundPlayers = new MediaPlayer[totalSounds];
    playerStates = new int[totalSounds];
    
    initSoundPoolArray();
  }
  
  public static void destroySoundPool()
  {
    // Streams and players are stopped before the pool goes away.
    stopAllSounds();
    if (soundPool != null)
    {
      // Runs while soundEnabled is still true, because unloadSound does nothing once it is false.
      releaseSoundPool();
      
      soundPool.release();
      soundPool = null;
    }
    // From here on every pool call is skipped until initSoundPoolArray runs again.
    soundEnabled = false;
  }
  
  public static void stopAllSounds()
  {
    stopAllPool(-1);
    stopAllBig(-1);
  }
  
  private static boolean isMediaPlaying(int index)
  {
    // ERROR is excluded because isPlaying is not valid on a MediaPlayer in its error state.
    return (soundPlayers[index] != null) && (playerStates[index] != STATE_ERROR) ? soundPlayers[index].isPlaying() : false;
  }
  
  private static void loadSound(int index, int instance)
  {
    loadSound(index, instance, Asphalt5Renderer.mContext);
  }
  
  public static void loadSound(int index, int instance, Context context)
  {
    try
    {
      // A slot that is already loaded is not loaded again, so repeated calls cost nothing.
      if ((soundEnabled) && (poolSoundIds[index] < 0))
      {
        if (useResourceIds) {
          // sound resources are numbered consecutively from this raw resource id
          poolSoundIds[index] = soundPool.load(context, 2130968595 + index, 1);
        } else {
          // Pads the index to three digits: 7 becomes raw_007.glsnd, 42 becomes raw_042.glsnd and
          // 123 becomes raw_123.glsnd.
          if (index < 10) {
            rawFileName = "raw_00";
          } else if (index < 100) {
            rawFileName = "raw_0";
          } else {
            rawFileName = "raw_";
          }
          rawFileName = rawFileName + index + "." + "glsnd";
          
          poolSoundIds[index] = soundPool.load(GameInstaller.downloadDir + rawFileName, 1);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void loadSoundBig(int index)
  {
    loadSoundBig(index, Asphalt5Renderer.mContext);
  }
  
  public static void loadSoundBig(int index, Context context)
  {
    String glsndPath = "";
    try
    {
      // A null slot gets a new player; an existing player is only re-prepared when it is STOPPED,
      // and any other state is left as it is.
      if (soundPlayers[index] == null)
      {
        if (useResourceIds)
        {
          // MediaPlayer.create returns an already prepared player, so this path jumps straight to
          // PREPARED below.
          soundPlayers[index] = MediaPlayer.create(context, 2130968595 + index);
        }
        else
        {
          soundPlayers[index] = new MediaPlayer();
          playerStates[index] = STATE_CREATED;
          
          // Same three-digit padding as loadSound, so index 5 reads raw_005.ogg while it is
          // renamed.
          if (index < 10) {
            rawFileName = "raw_00";
          } else if (index < 100) {
            rawFileName = "raw_0";
          } else {
            rawFileName = "raw_";
          }
          rawFileName = (rawFileName + index);
          
          String oggPath = GameInstaller.downloadDir + rawFileName + ".ogg";
          
          glsndPath = GameInstaller.downloadDir + rawFileName + "." + "glsnd";
          
          // the file is renamed to .ogg while the player reads it and renamed back afterwards
          rawFile = new File(glsndPath);
          oggFile = new File(oggPath);
          rawFile.renameTo(oggFile);
          soundPlayers[index].setDataSource(oggPath);
          playerStates[index] = STATE_INITIALIZED;
          // prepare is synchronous, so the player is ready to start as soon as this returns.
          soundPlayers[index].prepare();
        }
        // create can return null, in which case the slot stays null and no state is set.
        if (soundPlayers[index] != null)
        {
          currentIndex = index;
          soundPlayers[index].setOnCompletionListener(new MusicCompletionListener());
          
          playerStates[index] = STATE_PREPARED;
        }
      }
      else if (playerStates[index] == STATE_STOPPED)
      {
        // A stopped MediaPlayer must be prepared again before start is valid.
        soundPlayers[index].prepare();
        playerStates[index] = STATE_PREPARED;
      }
      // glsndPath is set only on the fresh file path, so re-preparing a stopped player or loading
      // from resources renames nothing.
      if (glsndPath.length() > 0) {
        oggFile.renameTo(new File(glsndPath));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A failed setDataSource or prepare still puts the .glsnd name back, so the next attempt can
      // find the file.
      if (glsndPath.length() > 0) {
        oggFile.renameTo(new File(glsndPath));
      }
    }
  }
  
  private static int isSoundLoaded(int index, int instance)
  {
    // Returns 0 when the sample is loaded and -1 when it is not or sound is disabled.
    return !soundEnabled ? -1 : poolSoundIds[index] < 0 ? -1 : 0;
  }
  
  private static int isSoundLoadedBig(int index)
  {
    // Returns 0 when the player exists and is PREPARING, PREPARED, STARTED, PAUSED or COMPLETED,
    // and -1 otherwise.
    return ((soundPlayers[index] != null) && (playerStates[index] != STATE_CREATED) && (playerStates[index] != STATE_RELEASED) && (playerStates[index] != STATE_INITIALIZED) && (playerStates[index] != STATE_STOPPED) && (playerStates[index] != STATE_ERROR) ? 1 : 0) != 0 ? 0 : -1;
  }
  
  private static void pauseSound(int index, int instance)
  {
    try
    {
      // Only ids above 0 count as live streams; -1 marks a padding slot, and SoundPool.play
      // returns 0 when it fails.
      if ((soundEnabled) && (poolStreamIds[index] != null) && (poolStreamIds[index].size() > 0) && (instance < poolStreamIds[index].size()) && (((Integer)poolStreamIds[index].elementAt(instance)).intValue() > 0)) {
        soundPool.pause(((Integer)poolStreamIds[index].elementAt(instance)).intValue());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void pauseSoundBig(int index)
  {
    try
    {
      // PAUSED is accepted too, so pausing twice leaves the state unchanged.
      if ((soundPlayers[index] != null) && ((playerStates[index] == STATE_STARTED) || (playerStates[index] == STATE_PAUSED)))
      {
        soundPlayers[index].pause();
        playerStates[index] = STATE_PAUSED;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * instance picks an instance slot in the sound's stream list, and the volume applies to both
   * channels.
   */
  public static void playSound(int index, int instance, float volume)
  {
    try
    {
      // poolStreamIds[index] becomes null after releaseSoundPool, so this stops playback after
      // teardown.
      if ((soundEnabled) && (poolStreamIds != null) && (poolStreamIds[index] != null))
      {
        if (poolSoundIds[index] < 0) {
          loadSound(index, instance);
        }
        if (poolSoundIds[index] > -1) {
          // Example: with 1 slot recorded and instance 3, the loop pads slots 1 and 2 with -1 and
          // the new stream id lands in slot 3.
          if (instance >= poolStreamIds[index].size())
          {
            while (instance > poolStreamIds[index].size()) {
              poolStreamIds[index].addElement(Integer.valueOf(-1));
            }
            poolStreamIds[index].addElement(Integer.valueOf(soundPool.play(poolSoundIds[index], volume, volume, 0, 0, DEFAULT_RATE)));
          }
          else
          {
            // An existing slot is reused: its old stream is stopped before the new id replaces it.
            stopSound(index, instance);
            poolStreamIds[index].setElementAt(Integer.valueOf(soundPool.play(poolSoundIds[index], volume, volume, 0, 0, DEFAULT_RATE)), instance);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void playSoundBig(int index, float volume)
  {
    try
    {
      if (soundPlayers != null)
      {
        // Loads or re-prepares when needed; if that fails the state stays outside the playable set
        // and nothing starts.
        if ((soundPlayers[index] == null) || (playerStates[index] == STATE_STOPPED)) {
          loadSoundBig(index);
        }
        // start is valid from these four states; COMPLETED restarts the track from the beginning.
        if ((playerStates[index] == STATE_PREPARED) || (playerStates[index] == STATE_STARTED) || (playerStates[index] == STATE_PAUSED) || (playerStates[index] == STATE_COMPLETED))
        {
          soundPlayers[index].setVolume(volume, volume);
          soundPlayers[index].start();
          
          playerStates[index] = STATE_STARTED;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  static void releaseSoundPool()
  {
    for (int i = 0; i < totalSounds; i++) {
      if (poolSoundIds[i] > -1) {
        // Instance 0 is passed, but unloadSound frees the whole sample either way.
        unloadSound(i, 0);
      }
    }
    for (int i = 0; i < totalSounds; i++)
    {
      poolStreamIds[i].clear();
      // Nulled entries make the pool calls skip this index until initSoundPoolArray creates new
      // lists.
      poolStreamIds[i] = null;
    }
  }
  
  private static void resetSound(int index)
  {
    try
    {
      // Rewinds to the start without changing the recorded state, so a playing track keeps
      // playing.
      if ((soundPlayers[index] != null) && ((playerStates[index] == STATE_PREPARED) || (playerStates[index] == STATE_STARTED) || (playerStates[index] == STATE_PAUSED) || (playerStates[index] == STATE_COMPLETED))) {
        soundPlayers[index].seekTo(0);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void resumeSound(int index, int instance)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds[index] != null) && (poolStreamIds[index].size() > 0) && (instance < poolStreamIds[index].size()) && (((Integer)poolStreamIds[index].elementAt(instance)).intValue() > 0)) {
        soundPool.resume(((Integer)poolStreamIds[index].elementAt(instance)).intValue());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void resumeSoundBig(int index)
  {
    try
    {
      // Goes through playSoundBig, so volume is reset to FULL_VOLUME and a stopped track is
      // re-prepared first.
      playSoundBig(index, FULL_VOLUME);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void setLoopBig(int index, boolean looping)
  {
    try
    {
      // Every state except RELEASED, ERROR and PREPARING is accepted.
      if ((soundPlayers != null) && (soundPlayers[index] != null) && ((playerStates[index] == STATE_CREATED) || (playerStates[index] == STATE_INITIALIZED) || (playerStates[index] == STATE_STOPPED) || (playerStates[index] == STATE_PREPARED) || (playerStates[index] == STATE_STARTED) || (playerStates[index] == STATE_PAUSED) || (playerStates[index] == STATE_COMPLETED))) {
        soundPlayers[index].setLooping(looping);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void setPitch(int index, int instance, float rate)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds[index] != null) && (poolStreamIds[index].size() > 0) && (instance < poolStreamIds[index].size()) && (((Integer)poolStreamIds[index].elementAt(instance)).intValue() > 0))
      {
        // rate changes the playback speed of that single stream only.
        soundPool.setRate(((Integer)poolStreamIds[index].elementAt(instance)).intValue(), rate);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void setVolume(int index, int instance, float volume)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds[index] != null) && (poolStreamIds[index].size() > 0) && (instance < poolStreamIds[index].size()) && (((Integer)poolStreamIds[index].elementAt(instance)).intValue() > 0))
      {
        // The volume is applied only to that stream, not to the other instances of the same
        // sample.
        soundPool.setVolume(((Integer)poolStreamIds[index].elementAt(instance)).intValue(), volume, volume);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void setVolumeBig(int index, float volume)
  {
    try
    {
      // The volume is set in any state as long as the player exists, unlike the state-gated calls
      // above.
      if (soundPlayers[index] != null)
      {
        soundPlayers[index].setVolume(volume, volume);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * skipIndex is an index to leave alone, and -1 stops everything. CREATED and STOPPED players are
   * skipped, and stopSoundBig filters the rest.
   */
  private static void stopAllBig(int skipIndex)
  {
    if (soundPlayers != null)
    {
      int i = 0;
      int count = totalSounds;
      int index = 0;
      while (i < count)
      {
        // index and i advance together, so the skip test and the state test check the same slot.
        if ((index != skipIndex) && (playerStates[i] != STATE_CREATED) && (playerStates[i] != STATE_STOPPED)) {
          stopSoundBig(i);
        }
        index++;i++;
      }
    }
  }
  
  /**
   * skipIndex is an index to leave alone, and -1 covers all. Every recorded instance slot of each
   * loaded sample is stopped.
   */
  private static void stopAllPool(int skipIndex)
  {
    if (soundEnabled)
    {
      int i = 0;
      int count = totalSounds;
      int index = 0;
      while (i < count)
      {
        if ((index != skipIndex) && (poolSoundIds != null) && (poolSoundIds[index] > -1) && (poolStreamIds != null) && (poolStreamIds[index] != null))
        {
          int instance = 0;
          // The size is read once; stopping a stream does not change the list, so every slot is
          // visited.
          int instanceCount = poolStreamIds[index].size();
          while (instance < instanceCount)
          {
            stopSound(index, instance);instance++;
          }
        }
        index++;i++;
      }
    }
  }
  
  private static void stopSound(int index, int instance)
  {
    try
    {
      if ((soundEnabled) && (poolStreamIds[index] != null) && (poolStreamIds[index].size() > 0) && (instance < poolStreamIds[index].size()) && (((Integer)poolStreamIds[index].elementAt(instance)).intValue() > 0)) {
        soundPool.stop(((Integer)poolStreamIds[index].elementAt(instance)).intValue());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void stopSoundBig(int index)
  {
    try
    {
      // After STOPPED, the player has to be prepared again before it can play; playSoundBig does
      // this through loadSoundBig.
      if ((soundPlayers[index] != null) && ((playerStates[index] == STATE_PREPARED) || (playerStates[index] == STATE_STARTED) || (playerStates[index] == STATE_PAUSED) || (playerStates[index] == STATE_COMPLETED)))
      {
        soundPlayers[index].stop();
        playerStates[index] = STATE_STOPPED;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * instance is unused; the whole sample is unloaded and its slot goes back to -1.
   */
  private static void unloadSound(int index, int instance)
  {
    try
    {
      if ((soundEnabled) && (poolSoundIds[index] > -1))
      {
        soundPool.unload(poolSoundIds[index]);
        poolSoundIds[index] = -1;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void unloadSoundBig(int index)
  {
    try
    {
      if (soundPlayers[index] != null)
      {
        // After release the slot is null, so the next playSoundBig builds a new player.
        soundPlayers[index].release();
        soundPlayers[index] = null;
        
        playerStates[index] = STATE_RELEASED;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  static native void nativeSetStopOnMusic(int index);
  
  private static native void nativeInit(int paramInt);
  
  private static native int nativeGetTotalSounds();
  
  private static native int nativeGetTotalSoundsOfSameInstance();
  
  public static void loadMovie(String videoName)
  {
    loadMovie(videoName, MODE_NONE);
  }
  
  private static void loadMovie(String videoName, int mode)
  {
    try
    {
      if (Asphalt5.instance != null)
      {
        movieName = videoName;
        
        Intent intent = new Intent(Asphalt5.instance, MyVideoView.class);
        intent.putExtra("video_name", videoName);
        // Only MODE_ONE hides the button; MODE_NONE, MODE_TWO and any other value show it.
        if (mode == MODE_ONE)
        {
          hideButton = true;
          intent.putExtra("isHideButton", true);
        }
        else
        {
          hideButton = false;
          intent.putExtra("isHideButton", false);
        }
        movieActive = true;
        // Needed because the activity is started from a static context and not from within an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Asphalt5.instance.startActivity(intent);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void ResumeMovie()
  {
    try
    {
      if ((movieName != "") && (Asphalt5.instance != null))
      {
        // Relaunches the last movie with the same hide-button choice that loadMovie stored.
        Intent intent = new Intent(Asphalt5.instance, MyVideoView.class);
        intent.putExtra("video_name", movieName);
        intent.putExtra("isHideButton", hideButton);
        movieActive = true;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        Asphalt5.instance.startActivity(intent);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Defaults: sound and the pool are on, files come from the download directory, and no movie is
   * active.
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
