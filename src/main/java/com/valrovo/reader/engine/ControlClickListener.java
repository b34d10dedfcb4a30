package com.valrovo.reader.engine;

import android.view.View;

/**
 * The audio bar's rewind, forward and close buttons: the first two move the playback by five
 * seconds, close stops it and hides the bar.
 */
final class ControlClickListener implements View.OnClickListener {
	final AudioPlayer audioPlayer;

	ControlClickListener(AudioPlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	public final void onClick(View view) {
		if (view == audioPlayer.removeButton) {
			audioPlayer.release();
			audioPlayer.controlsLayout.setVisibility(View.GONE);
			return;
		}
		int step = view == audioPlayer.forwardButton ? 5000 : -5000;
		int position = Math.max(0, Math.min(audioPlayer.getDuration(), audioPlayer.getCurrentPosition() + step));
		audioPlayer.seekTo(position);
		audioPlayer.seekBar.setProgress(position);
	}
}
