package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.media.MediaPlayer;

final class MusicCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
  MusicCompletionListener() {
  }
	@Override
	public void onCompletion(MediaPlayer mp) {
			GLMediaPlayer.nativeSetStopOnMusic(GLMediaPlayer.currentIndex);
		  GLMediaPlayer.playerStates[GLMediaPlayer.currentIndex] = 9;
	}
}
