/*
 * Reacts to brightness slider moves by switching automatic brightness off, unticking its check box
 * and applying the slider value as a fraction of full brightness.
 */
package com.valrovo.reader.engine.engine;

import android.widget.CheckBox;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final CheckBox checkBox;
	final ReaderActivity activity;

	BrightnessSeekListener(ReaderActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		activity.autoBrightness = false;
		checkBox.setChecked(activity.autoBrightness);

		final int progress2 = seekBar.getProgress();
		// Progress below 5 is raised to 5, so progress 0 gives 0.05 and progress 80 gives 0.8;
		// brightness never drops below 0.05.
		final int newBrightness = progress2 < 5 ? 5 : progress2;
		activity.screenBrightness = newBrightness / 100f;
		activity.applyBrightness();
	}
}
