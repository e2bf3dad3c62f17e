package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.media.MediaPlayer;

import java.util.Arrays;

final class MusicCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
  MusicCompletionListener() {
  }
	@Override
	public void onCompletion(MediaPlayer mp) {
			int index = Arrays.asList(GLMediaPlayer.soundPlayers).indexOf(mp);
			if (index < 0) {
				return;
			}
			GLMediaPlayer.nativeSetStopOnMusic(index);
		  GLMediaPlayer.playerStates[index] = 9;
	}
}
