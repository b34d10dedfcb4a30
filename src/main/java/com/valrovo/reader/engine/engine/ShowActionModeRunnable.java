/*
 * Runs after a highlight tap: a highlight with a note has the comment box shown and filled with
 * the note and is shown on the page; an action mode for the highlight then starts in every case,
 * even for null.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.data.Highlight;

import common.util.text.StringUtil;

final class ShowActionModeRunnable implements Runnable {
	private final Highlight highlight;
	final ReaderActivityCallback owner;

	ShowActionModeRunnable(ReaderActivityCallback owner,
			Highlight highlight) {
		this.owner = owner;
		this.highlight = highlight;

	}

	@Override
	public void run() {
		if (highlight != null && !StringUtil.isEmpty(highlight.getNote())) {
			ReaderActivity.setCommentVisible(owner.owner, true);
			owner.owner.commentEdit.setText(new StringBuilder("").append(
					highlight.getNote()).toString());
			ReaderActivity.showHighlight(owner.owner, highlight);
		}

		owner.owner.actionMode = owner.owner
				.startActionMode(new HighlightActionModeCallback(owner.owner,
						highlight));
	}
}
