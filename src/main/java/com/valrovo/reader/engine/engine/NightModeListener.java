/*
 * Switches automatic brightness from its check box, reapplies brightness and enables the manual
 * slider only while automatic brightness is off.
 */
package com.valrovo.reader.engine.engine;

import android.widget.CompoundButton;
import android.widget.SeekBar;

final class NightModeListener implements CompoundButton.OnCheckedChangeListener {
	private final SeekBar seekBar;
	final ReaderActivity activity;

	NightModeListener(ReaderActivity activity, SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		activity.autoBrightness = isChecked;
		activity.applyBrightness();
		seekBar.setEnabled(!activity.autoBrightness);
	}
}
