package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class SeekBackListener implements android.view.View.OnClickListener {

	final MyVideoView activity;

	SeekBackListener(final MyVideoView activity_arg)
	{
		activity = activity_arg;
	}

	@Override
	public void onClick(View v) 
	{
		if(MyVideoView.videoView !=null)
		{
			MyVideoView.videoView.seekTo(MyVideoView.videoView.getCurrentPosition() - 15000);
		 }	
	}  
}
