/*
 * Shows a long toast saying the book does not exist and closes the reader activity.
 */
package com.valrovo.reader.engine.engine;

import android.widget.Toast;

final class ShowBookMissingRunnable implements Runnable {
	final BookLoadTask owner;

	ShowBookMissingRunnable(BookLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.activity.getBaseContext(), "Book not exist!",
				Toast.LENGTH_LONG).show();
		owner.activity.finish();
	}

}
