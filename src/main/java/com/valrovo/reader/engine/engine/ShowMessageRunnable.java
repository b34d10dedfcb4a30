/*
 * Shows a tapped reference's text in a dialog that closes on back or on a touch outside it.
 */
package com.valrovo.reader.engine.engine;

import android.app.AlertDialog;

import com.valrovo.reader.engine.LocationInfo;

final class ShowMessageRunnable implements Runnable {
	private final LocationInfo message;
	final ReaderActivityCallback owner;

	ShowMessageRunnable(ReaderActivityCallback owner,
			LocationInfo message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		AlertDialog alertDialog = new AlertDialog.Builder(owner.owner)
				.setMessage(message.text).setCancelable(true).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}
}
