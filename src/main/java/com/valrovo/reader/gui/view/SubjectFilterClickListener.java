/*
 * Turns a pick in the subject dialog into a filter request: the row index selects the subject id
 * from the array filled in step with the dialog names, the progress bar is shown, and a filter
 * broadcast carries that id.
 */
package com.valrovo.reader.gui.view;

import android.content.DialogInterface;
import android.content.Intent;

// subject filter click listener
final class SubjectFilterClickListener implements DialogInterface.OnClickListener {

	private final int[] subjectIds;
	final LibraryListFragment owner;

	SubjectFilterClickListener(LibraryListFragment libraryListFragment,
							   int[] subjectIds) {
		super();
		owner = libraryListFragment;
		this.subjectIds = subjectIds;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.setProgressHidden(false);
		Intent i = new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_FILTER_SUBJECT");
		i.putExtra("subject", subjectIds[which]);
		owner.getActivity().sendBroadcast(i);
	}

}
