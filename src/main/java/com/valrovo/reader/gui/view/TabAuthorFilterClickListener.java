/*
 * Handles a pick in an author dialog for TabTwoListMode. It calls that object's
 * setProgressHidden(false), takes the name at the picked index from the array given at
 * construction, and broadcasts an author filter request with it.
 */
package com.valrovo.reader.gui.view;

import android.content.DialogInterface;
import android.content.Intent;

final class TabAuthorFilterClickListener implements DialogInterface.OnClickListener {

	final TabTwoListMode owner;
	
	private final String[] authors;

	TabAuthorFilterClickListener(TabTwoListMode tabTwoListMode,
			String[] authors) {
		super();
		owner = tabTwoListMode;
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
