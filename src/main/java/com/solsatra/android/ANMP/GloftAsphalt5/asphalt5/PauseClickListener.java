/*
 * On click, pauses the video held in the static MyVideoView.videoView field and does nothing while
 * that field is null.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class PauseClickListener
  implements View.OnClickListener
{
  final MyVideoView videoView;
  
  PauseClickListener(MyVideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onClick(View view)
  {
      if (MyVideoView.videoView != null)
          MyVideoView.videoView.pause();
  }
}
