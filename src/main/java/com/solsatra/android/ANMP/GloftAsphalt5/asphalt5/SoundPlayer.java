package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.media.MediaPlayer;

/**
 * Plays sound resources on a background thread.
 */

public class SoundPlayer implements Runnable 
{
	private MediaPlayer mediaPlayer = null;
	private int looping;
	private boolean running = true;
	private volatile int pendingSound = -1;
	private Thread thread;
	
	/**
	 * The playback thread starts here; its priority is lowered only after it has started.
	 */
	protected SoundPlayer() 
	{
		thread = new Thread(this);
		thread.start();
		thread.setPriority(Thread.MIN_PRIORITY);      
	}

	protected void close() 
	{ 
		running = false;
		stop();
	}

	public boolean isPlaying() 
	{      
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}   

	/**
	 * This only records the request. A second call before the thread picks it up overwrites the
	 * first.
	 */
	public void play(int index, int loopCount)
	{
		this.pendingSound = index;
		this.looping = loopCount;
	}

	/**
	 * A new request stops and releases the current player first. An exception from create ends
	 * this loop for good.
	 */
	public void run()
	{
		while(running) 
		{
			if (pendingSound != -1) 
			{
				stop();
				try 
				{			
					mediaPlayer = MediaPlayer.create(CGlobal.context, cGame.soundResIds[pendingSound]);
				} 
				catch(Exception e) 
				{
					e.printStackTrace();
					break;
				}
				// A negative loopCount loops without end; any other value plays once.
				mediaPlayer.setLooping( looping < 0);

				mediaPlayer.start();
				pendingSound =-1;
			}
		}
	}

	protected void start( )
	{ 
		running = true; 
	}

	public void stop()
	{
		if(mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
