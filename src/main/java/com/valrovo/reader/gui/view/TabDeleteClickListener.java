/*
 * On confirmation, deletes the book whose id was fixed when this listener was made, using the
 * importer obtained with the activity of TabTwoListMode.
 */
package com.valrovo.reader.gui.view;

import android.content.DialogInterface;

import com.valrovo.reader.engine.BookImporter;

final class TabDeleteClickListener implements DialogInterface.OnClickListener {

	private final long id;
	final TabTwoListMode owner;

	TabDeleteClickListener(TabTwoListMode tabTwoListMode,
			long id) {
		super();
		owner = tabTwoListMode;
		this.id = id;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookImporter.getInstance(owner.getActivity()).deleteBook(id);
	}

}
