package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class VideoToggleClickListener implements android.view.View.OnClickListener 
{
	final MyVideoView activity;
    
  VideoToggleClickListener(final MyVideoView activity_arg) {
    activity = activity_arg;  
  }
  
	@Override
	public void onClick(View v) 
	{  
	  activity.setupSurface();
	}
	
			
}
