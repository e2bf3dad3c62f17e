/*
 * The constructor starts a minimum-priority worker thread that serves play requests made from any
 * thread. The play method only records the sound index and loop value under requestLock. The run
 * loop polls pendingSound, takes the latest request and releases any current MediaPlayer through
 * stop. It then creates a new player from cGame.soundResIds. If several requests arrive before the
 * worker picks one up, only the last is played.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.media.MediaPlayer;

/**
 * Plays sound resources on a background thread.
 */

public class SoundPlayer implements Runnable 
{
	private MediaPlayer mediaPlayer = null;
	private int looping;
	private volatile boolean running = true;
	private volatile int pendingSound = -1;
	private final Object requestLock = new Object();
	private Thread thread;
	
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

	public synchronized boolean isPlaying() 
	{      
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}   

	public void play(int index, int loopCount)
	{
		synchronized (requestLock)
		{
			this.pendingSound = index;
			this.looping = loopCount;
		}
	}

	public void run()
	{
		while(running) 
		{
			if (pendingSound != -1) 
			{
				int sound;
				int loop;
				synchronized (requestLock)
				{
					sound = pendingSound;
					loop = looping;
					pendingSound = -1;
				}
				synchronized (this)
				{
				if (!running) break;
				stop();
				try 
				{			
					mediaPlayer = MediaPlayer.create(CGlobal.context, cGame.soundResIds[sound]);
				} 
				catch(Exception e) 
				{
					e.printStackTrace();
					break;
				}
				if (mediaPlayer != null) {
				// A negative loop value loops forever, and zero or a positive value plays once.
				mediaPlayer.setLooping( loop < 0);

				mediaPlayer.start();
				}
				}
			}
		}
	}

	protected void start( )
	{ 
		running = true; 
	}

	public synchronized void stop()
	{
		if(mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
