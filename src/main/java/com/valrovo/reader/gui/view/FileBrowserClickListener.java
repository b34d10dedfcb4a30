/*
 * Opens FileBrowserActivity in directory-select mode from the preferences screen. The chosen
 * directory returns to PrefActivity's onActivityResult under request code 123.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.FileBrowserActivity;

final class FileBrowserClickListener implements View.OnClickListener {
	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(
				FileBrowserActivity.INTENT_ACTION_SELECT_DIR,
				null, activity, FileBrowserActivity.class);
		activity.startActivityForResult(intent, 123);
	}

	final PrefActivity activity;

	FileBrowserClickListener(final PrefActivity argActivity) {
		activity = argActivity;
	}

}
