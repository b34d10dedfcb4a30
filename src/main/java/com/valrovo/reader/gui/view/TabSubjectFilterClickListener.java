/*
 * Handles a pick in a subject dialog for TabTwoListMode. It calls that object's
 * setProgressHidden(false), takes the id at the picked index from the array given at construction,
 * and broadcasts a subject filter request with it.
 */
package com.valrovo.reader.gui.view;

import android.content.DialogInterface;
import android.content.Intent;

final class TabSubjectFilterClickListener implements DialogInterface.OnClickListener{

	private final int[] subjectIds;
	final TabTwoListMode owner;

	TabSubjectFilterClickListener(TabTwoListMode tabTwoListMode,
			int[] subjectIds) {
		super();
		owner = tabTwoListMode;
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
