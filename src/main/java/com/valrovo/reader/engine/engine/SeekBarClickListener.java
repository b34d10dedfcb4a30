/*
 * Re-enables the given slider whenever the view it listens to is clicked, even after it was
 * disabled elsewhere.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;
import android.widget.SeekBar;

final class SeekBarClickListener implements View.OnClickListener {
	private final SeekBar seekBar;
	final ReaderActivity activity;

	SeekBarClickListener(ReaderActivity activity, SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(final View v) {
		seekBar.setEnabled(true);
	}
}
