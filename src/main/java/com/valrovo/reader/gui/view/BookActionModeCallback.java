/*
 * Supplies the contextual action bar that a long press on a cover opens, with a delete item and an
 * info item. Both act on the fragment's selectedBookId, which is read when the item is tapped.
 * Delete asks for confirmation and hands the work to DeleteBookClickListener, info opens the book
 * details screen, and either tap ends the mode.
 */
package com.valrovo.reader.gui.view;

import android.app.AlertDialog;
import android.content.Intent;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;

final class BookActionModeCallback implements ActionMode.Callback {

	final LibraryListFragment owner;

	BookActionModeCallback(LibraryListFragment libraryListFragment) {

		super();
		owner = libraryListFragment;
	}

	@Override
	public final boolean onCreateActionMode(final ActionMode mode,
			final Menu menu) {
		// Item ids 0 and 1 are the values onActionItemClicked switches on.
		menu.add(0, 0, 0, owner.getString(R.string.delete)).setIcon(R.drawable.action_discard).setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS |
						MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		menu.add(0, 1, 0, owner.getString(R.string.info)).setIcon(R.drawable.action_about).setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS |
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public final boolean onActionItemClicked(final ActionMode mode,
			final MenuItem item) {

		switch (item.getItemId()) {

		case 0:
			new AlertDialog.Builder(owner.getActivity())
					.setMessage(
							TextHelper.format(
									owner.getString(R.string.delete_book_message),
									owner.getActivity()))
					.setPositiveButton(android.R.string.ok,
							new DeleteBookClickListener(this))
					.setNegativeButton(android.R.string.cancel, null).show();
			break;

		case 1:
			Intent intent = new Intent(owner.getActivity(), BookInfo.class);
			intent.putExtra("isItem", false);
			intent.putExtra("bookId", owner.selectedBookId);
			owner.startActivity(intent);
			break;

		}
		
		// The mode closes at once even for delete, because the confirmation dialog stays up on its
		// own and does the deletion later.
		mode.finish();

		return true;
	}

	@Override
	public final boolean onPrepareActionMode(final ActionMode mode,
			final Menu menu) {
		// False tells the framework that the menu built in onCreateActionMode needs no change.
		return false;
	}

	@Override
	public final void onDestroyActionMode(final ActionMode mode) {
	}

}
