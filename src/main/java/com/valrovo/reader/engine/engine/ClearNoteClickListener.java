/*
 * Empties the note text box, then reuses the given save listener, so a cleared comment goes
 * through the same store-and-refresh path as a save.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

final class ClearNoteClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	private final View.OnClickListener saveListener;

	ClearNoteClickListener(ReaderActivity parent,
			View.OnClickListener saveListener) {
		activity = parent;
		this.saveListener = saveListener;
	}

	public final void onClick(View v) {
		activity.commentEdit
				.setText("");
		saveListener.onClick(null);
	}
}
