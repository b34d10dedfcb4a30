/*
 * Turns a pick in the author dialog built by LibraryListFragment into a filter request: the row
 * index selects the name at the same position in the dialog's array, the progress bar is shown,
 * and a filter broadcast carries that name.
 */
package com.valrovo.reader.gui.view;

import android.content.DialogInterface;
import android.content.Intent;

// author filter click listener
final class AuthorFilterClickListener implements DialogInterface.OnClickListener {
	
	private final String[] authors;
	final LibraryListFragment owner;

	AuthorFilterClickListener(LibraryListFragment libraryListFragment,
							  String[] authors) {
		super();
		owner = libraryListFragment;
		this.authors = authors;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.setProgressHidden(false);
		Intent i = new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_FILTER_AUTHOR");
		i.putExtra("author", authors[which]);
		owner.getActivity().sendBroadcast(i);
	}

}
