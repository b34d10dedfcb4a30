/*
 * Runs when the delete confirmation is accepted and deletes the book whose id the fragment holds
 * at that moment, reaching the fragment through the action mode callback.
 */
package com.valrovo.reader.gui.view;

import android.content.DialogInterface;

import com.valrovo.reader.engine.BookImporter;

final class DeleteBookClickListener implements
		DialogInterface.OnClickListener {

	final BookActionModeCallback owner;

	DeleteBookClickListener(
			BookActionModeCallback bookActionModeCallback) {
		super();
		owner = bookActionModeCallback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookImporter.getInstance(owner.owner.getActivity()).deleteBook(owner.owner.selectedBookId);
	}

}
