/*
 * Stops the shared video view's playback and clears the static reference, so a repeat click finds
 * null and does nothing.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class VideoStopClickListener implements View.OnClickListener{
	final MyVideoView video;

	VideoStopClickListener(MyVideoView v){
		video=v;
	}
	public void onClick (View v){
    	if(MyVideoView.videoView!=null)
    	{
    		MyVideoView.videoView.stopPlayback();
    		MyVideoView.videoView=null;
    	}
    }
}
