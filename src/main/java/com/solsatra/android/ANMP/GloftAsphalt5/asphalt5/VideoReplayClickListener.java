/*
 * Replays from the video screen: it hides the buttons, starts the game and resets GLMediaPlayer's
 * movie state and sound flag.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.view.View;

class VideoReplayClickListener implements View.OnClickListener {
	final MyVideoView videoView;

	VideoReplayClickListener(MyVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View view) {
		videoView.hideButtons();
		videoView.startGame();
		GLMediaPlayer.movieState = 0;
		GLMediaPlayer.soundEnabled = false;
	}
}
