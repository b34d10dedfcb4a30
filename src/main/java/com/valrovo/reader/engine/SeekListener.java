package com.valrovo.reader.engine;

import android.widget.SeekBar;

/**
 * The audio bar's seek bar: dragging it moves the playback to that many milliseconds.
 */
final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayer audioPlayer;

	SeekListener(AudioPlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser)
			audioPlayer.seekTo(progress);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
