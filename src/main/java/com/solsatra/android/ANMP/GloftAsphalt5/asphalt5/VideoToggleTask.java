package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

class VideoToggleTask implements java.lang.Runnable 
{
	final MyVideoView activity;
	
	VideoToggleTask(final MyVideoView activity_arg) {
		activity = activity_arg;	
	}

	@Override
	public void run() {
		activity.setupSurface();
	}
}
