/*
 * Queued request pairing a callback with the pager position it waits for.
 */
package com.valrovo.reader.engine.engine;

final class PendingView {
	CustomViewCallback view;
	int position;
	final LinePagerAdapter adapter;

	PendingView(LinePagerAdapter adapter) {
		this.adapter = adapter;
	}
}
