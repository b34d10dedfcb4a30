/*
 * Builds the next LinePagerAdapter off the UI thread from one decoded span, the activity's display
 * settings and the end flags left by PageChangeListener. The result is handed back to the
 * activity's handler in a SetAdapterTask. The switch is held back until at least half a second has
 * passed since building began.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.book.DecodedBook;

final class PageLoaderThread extends Thread {
	final PageChangeListener pageListener;
	private final DecodedBook pageData;

	PageLoaderThread(PageChangeListener pageListener, DecodedBook pageData) {
		this.pageListener = pageListener;
		this.pageData = pageData;
	}

	@Override
	public final void run() {
		long startTime = System.nanoTime();
		// All settings are read from the activity at this moment, so a change made while the
		// thread runs is not picked up by this adapter.
		LinePagerAdapter adapter = new LinePagerAdapter(
				this.pageListener.viewer.owner.activity.getApplicationContext(),
				this.pageData,
				this.pageListener.incremented,
				this.pageListener.atFirst,
				this.pageListener.atLast,
				this.pageListener.viewer.owner.activity.fontSize,
				this.pageListener.viewer.owner.activity.typeface,
				this.pageListener.viewer.owner.activity.padding,
				this.pageListener.viewer.owner.activity.lineSpacing,
				this.pageListener.viewer.owner.activity.pager, -1,
				this.pageListener.viewer.owner.activity.book,
				this.pageListener.viewer.owner.activity.readerCallback,
				this.pageListener.viewer.owner.activity.colorScheme,
				new ReaderRenderOptions(
                                this.pageListener.viewer.owner.activity.justify,
                                this.pageListener.viewer.owner.activity.separateCharChecked,
                                this.pageListener.viewer.owner.activity.book,
                                this.pageListener.viewer.owner.activity.separateCharEnabled,
                                this.pageListener.viewer.owner.activity.rtl,
                                this.pageListener.viewer.owner.activity.removeErab,
                                this.pageListener.viewer.owner.activity.erabTextColor
                                ),
				this.pageListener.viewer.owner.activity.searchPanel);
		long endTime = System.nanoTime();
		// Keep the page switch from happening sooner than half a second
		long waitTime = 500 - (endTime - startTime) / 1000 / 1000;
		if (waitTime > 0)
			try {
				// An interrupt only shortens the wait; the adapter is still posted afterwards.
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		// The adapter is created here but installed only through SetAdapterTask, which runs on the
		// handler's thread.
		this.pageListener.viewer.owner.activity.handler.post(new SetAdapterTask(this, adapter));
	}
}
