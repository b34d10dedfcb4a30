/*
 * Ends the activity's open action mode, if any; posted to the handler when the page moves.
 */
package com.valrovo.reader.engine.engine;

final class FinishActionModeRunnable implements Runnable {
	final ReaderActivityCallback owner;

	FinishActionModeRunnable(ReaderActivityCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.actionMode != null) {
			owner.owner.actionMode.finish();
		}
	}
}
