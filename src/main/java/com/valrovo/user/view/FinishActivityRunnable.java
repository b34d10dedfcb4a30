package com.valrovo.user.view;

/**
 * a runnable that finishes the buy activity on the UI thread
 */
final class FinishActivityRunnable implements Runnable {
	/**
	 * the parent runnable to finish the activity
	 */
	final FinishRunnable parent;

	/**
	 * Constructs a {@link FinishActivityRunnable}
	 */
	FinishActivityRunnable(FinishRunnable finishRunnable) {
		parent = finishRunnable;
	}

	/**
	 * call the finish function for the containing callback and activity
	 */
	@Override
	public final void run() {
		// This runs from the activity's handler. It reaches the activity through FinishRunnable
		// and then PurchaseCallback.
		parent.callback.activity.finish();
	}
}
