/*
 * Action mode for an existing highlight. It offers delete and, only when the highlight has a note,
 * a comment action. Delete removes the highlight from the database and, if a row went, from the
 * current pager adapter, then hides the comment panel. The comment action opens the panel and
 * shows the highlight while leaving the mode open. Closing the mode always hides the comment
 * panel.
 */
package com.valrovo.reader.engine.engine;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.Highlight;

import common.util.text.StringUtil;

final class HighlightActionModeCallback implements ActionMode.Callback {
	final ReaderActivity activity;

	public HighlightActionModeCallback(ReaderActivity parent, Highlight highlight) {
		activity = parent;
		this.highlight = highlight;
	}
	
	private Highlight highlight;

	public final boolean onActionItemClicked(ActionMode actionmode,
			MenuItem menuitem) {
		if (menuitem.getItemId() == 0) {
			BookDatabase database = BookDatabase.getInstance(activity.getApplicationContext());
			long id = database.deleteHighlight(highlight);
			
			// Only a positive result updates the adapter and hides the panel; the mode finishes
			// either way.
			if (id > 0) {
				LinePagerAdapter adapter = (LinePagerAdapter) activity.pager.getAdapter();
				adapter.removeHighlight(highlight);
				adapter.notifyDataSetChanged();
				activity.setCommentVisible(false);
			}
		} else if (menuitem.getItemId() == 1) {
			activity.setCommentVisible(true);
			ReaderActivity.showHighlight(activity, highlight);
			// Returning before finish keeps the mode open, so the comment panel stays visible
			// until the mode closes.
			return true;
		}
		actionmode.finish();
		return true;
	}

	public final boolean onCreateActionMode(ActionMode actionmode,
			Menu menu) {
		menu.add(0, 0, 0, R.string.msg089).setIcon(R.drawable.action_discard)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (highlight != null
				&&!StringUtil
						.isEmpty(highlight
								.getNote()))
			menu.add(0, 1, 0, "Comment")
					.setIcon(R.drawable.action_comment).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public final void onDestroyActionMode(ActionMode actionmode) {
		activity.setCommentVisible(false);
	}

	public final boolean onPrepareActionMode(ActionMode actionMode,
			Menu menu) {
		return true;
	}
}
