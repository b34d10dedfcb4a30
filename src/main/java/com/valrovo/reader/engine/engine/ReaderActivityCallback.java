/*
 * Routes page view events to the activity: moves, highlight taps, reference taps and empty taps
 * are posted to the activity's handler as runnables, while selection changes show or hide the
 * selection menu items directly.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.LocationInfo;
import com.valrovo.reader.engine.data.Highlight;

final class ReaderActivityCallback implements ReaderCallback {
	final ReaderActivity owner;

	ReaderActivityCallback(ReaderActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onMove() {
		owner.handler.post(new FinishActionModeRunnable(this));
	}

	@Override
	public void onHighlightClicked(Highlight highlight) {
		// While searchActive is set, taps in the side zones do not turn pages.
		owner.searchActive = true;
		owner.handler.post(new ShowActionModeRunnable(this, highlight));
	}

	@Override
	public void onReferenceClicked(LocationInfo location) {
		owner.handler.post(new ShowMessageRunnable(this, location));
	}

	@Override
	public void onSelectionChanged(boolean enabled) {
		if (owner.selectionCallback != null) {
			owner.selectionCallback.setItemsVisible(enabled);
		}
	}

	@Override
	public void onEmptyClicked() {
		owner.handler.post(new PagingCheckRunnable(this));
	}
}
