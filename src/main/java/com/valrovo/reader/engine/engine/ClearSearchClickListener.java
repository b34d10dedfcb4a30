package com.valrovo.reader.engine.engine;

import android.view.View;

/**
 * Empties the comment box, then calls the wrapped listener with a null view, so that listener must
 * not use its argument.
 */
final class ClearSearchClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	private final View.OnClickListener onXClickListener;

	ClearSearchClickListener(ReaderActivity parent,
			View.OnClickListener onXClickListener2) {
		activity = parent;
		onXClickListener = onXClickListener2;
	}

	public final void onClick(View v) {
		activity.commentEdit
				.setText("");
		onXClickListener.onClick(null);
	}
}
