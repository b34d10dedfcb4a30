package com.valrovo.reader.engine;

import android.view.View;

/**
 * The media bar's side buttons: previous and next jump five seconds back or on; the expand button
 * pauses the clip and hides the bar.
 */
final class ControlClickListener implements View.OnClickListener {
	private static final int STEP = 5000;
	final AudioPlayer player;

	ControlClickListener(AudioPlayer player) {
		this.player = player;
	}

	public final void onClick(View view) {
		if (view == player.expandButton) {
			if (player.isPlaying())
				player.pause();
			player.updatePlayPauseIcon();
			player.controlsLayout.setVisibility(View.GONE);
			return;
		}
		int position = player.getCurrentPosition() + (view == player.nextButton ? STEP : -STEP);
		position = Math.max(0, Math.min(position, player.getDuration()));
		player.seekTo(position);
		player.seekBar.setProgress(position);
		player.currentTimeText.setText(AudioPlayer.formatTime(position));
	}
}
