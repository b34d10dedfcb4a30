/*
 * Saves the note text box into the bound highlight: writes it to the database, hides the comment
 * panel, refreshes the highlight in the current pager adapter and ends any open selection action
 * mode.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.Highlight;

final class SaveNoteClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	private final Highlight highlight;

	SaveNoteClickListener(ReaderActivity parent, Highlight highlight2) {
		activity = parent;
		highlight = highlight2;
	}

	public final void onClick(View v) {
		// Also reached from the clear listener with empty text, which stores an empty comment.
		highlight.setComment(activity.commentEdit.getText()
				.toString());
		BookDatabase bookDatabase = BookDatabase
				.getInstance(activity.getApplicationContext());
		bookDatabase
				.updateHighlight(highlight);
		activity.setCommentVisible(false);
		LinePagerAdapter pagerAdapter = (LinePagerAdapter) activity.pager
				.getAdapter();
		pagerAdapter.updateHighlight(highlight);
		pagerAdapter.notifyDataSetChanged();
		if (activity.selectionActionMode != null)
			activity.selectionActionMode.finish();
	}
}
