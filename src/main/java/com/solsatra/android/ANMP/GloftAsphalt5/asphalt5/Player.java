package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.media.MediaPlayer;

public class Player implements Runnable {

	private MediaPlayer sndPlayer = null;
	private volatile boolean bRunning = true;
	private volatile int sndIndex = -1;
	private int sndLoop;
	private Thread PlayerThread = new Thread(this);

	protected Player() {
		PlayerThread.start();
		PlayerThread.setPriority(Thread.MIN_PRIORITY);
	}

	protected void start() {
		bRunning = true;
	}

	protected synchronized void close() {
		bRunning = false;
		stop();
	}

	/**
	 * Polls for a request posted by play(); each one stops the current sound first, so at most one
	 * MediaPlayer is held.
	 */
	public void run() {
		while (bRunning) {
			if (sndIndex != -1) {
				synchronized (this) {
					if (!bRunning || sndIndex == -1)
						continue;
					stop();
					try {
						sndPlayer = MediaPlayer.create(CGlobal.context,
								cGame.soundResIds[sndIndex]);
					} catch (Exception ex) {
						ex.printStackTrace();
						// A failed create ends this thread, so later play() calls are not serviced.
						return;
					}
					boolean loop;
					// A negative loopCount loops until stop(); any other value plays once.
					if (sndLoop < 0)
						loop = true;
					else
						loop = false;
					if (sndPlayer != null) {
						sndPlayer.setLooping(loop);
						sndPlayer.start();
					}
					// Cleared after starting so the same request is not replayed.
					sndIndex = -1;
				}
			}
		}
	}

	public synchronized void play(int soundIndex, int loopCount) {
		sndIndex = soundIndex;
		sndLoop = loopCount;
	}

	public synchronized void stop() {	
		if (sndPlayer != null) {
			sndPlayer.stop();
			sndPlayer.release();
			sndPlayer = null;
		}
	}
	
	public synchronized boolean isPlaying(){
		return (sndPlayer != null ? sndPlayer.isPlaying() : false) ;
	}
}
