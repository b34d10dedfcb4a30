package com.valrovo.user.view;

/**
 * a runnable object to finish an activity
 */
final class FinishRunnable implements Runnable {
	/**
	 * the purchase callback containing the activity
	 */
	final PurchaseCallback callback;

	FinishRunnable(PurchaseCallback purchaseCallback) {
		callback = purchaseCallback;

	}

	/**
	 * posts the finishing of the activity to its handler
	 */
	@Override
	public final void run() {
		// BuyActivity.handler was created on the main thread with the activity, so the finish runs
		// on the UI thread whichever thread calls run.
		callback.activity.handler.post(new FinishActivityRunnable(this));
	}
}
