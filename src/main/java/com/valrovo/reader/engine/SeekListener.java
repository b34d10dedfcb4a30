package com.valrovo.reader.engine;

import android.widget.SeekBar;

/**
 * Dragging the seek bar moves the clip; the bar's unit is milliseconds.
 */
final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayer player;

	SeekListener(AudioPlayer player) {
		this.player = player;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			player.seekTo(progress);
			player.currentTimeText.setText(AudioPlayer.formatTime(progress));
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
