/*
 * Re-enables the given slider on each touch of the view it listens to, then returns false so the
 * touch still reaches that view's own handling.
 */
package com.valrovo.reader.engine.engine;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

final class SeekBarTouchListener implements View.OnTouchListener {
	private final SeekBar seekBar;
	final ReaderActivity activity;

	SeekBarTouchListener(ReaderActivity activity, SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		seekBar.setEnabled(true);
		return false;
	}
}
