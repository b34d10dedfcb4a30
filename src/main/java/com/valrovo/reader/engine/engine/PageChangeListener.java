/*
 * Keeps the reader's pager tied to the book's spans. Each selected page asks the adapter for its
 * view with a ToolbarVisibilityListener. Reaching either end of the pager shifts book.pos to the
 * neighbouring entry of pageSpans and decodes that span. The decoded span goes to a
 * PageLoaderThread, which reads incremented, atFirst and atLast from this listener to build the
 * next adapter. A selection that passes the end-of-pager checks ends by saving the reading
 * position through ReaderActivity.
 */
package com.valrovo.reader.engine.engine;

import android.support.v4.view.ViewPager;

import com.valrovo.reader.engine.book.DecodedBook;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final InitReaderRunnable viewer;
	/**
	 * Set when the last shift moved book.pos up from pager page 0; PageLoaderThread reads it, and
	 * it picks the rollback direction when a load fails.
	 */
	boolean incremented;
	boolean atFirst;
	boolean atLast;

	PageChangeListener(InitReaderRunnable viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		LinePagerAdapter adapter = (LinePagerAdapter) this.viewer.owner.activity.pager.getAdapter();
		adapter.requestView(new ToolbarVisibilityListener(this), this.viewer.owner.activity.pager.getCurrentItem());


		// The first or last pager page was reached: load the adjacent span of the book
		if (position == 0 || position == this.viewer.owner.activity.pager.getAdapter().getCount() - 1) {
			// While the activity has a refresh pending, this returns before loading and before the
			// reading-position save at the end.
			if (this.viewer.owner.activity.pendingRefresh) {
				return;
			}

			this.incremented = false;
			// Pager page 0 steps forward in the book and the last pager page steps back, unless
			// the adapter reports padding on the matching side.
			if (position == 0) {
				if (((LinePagerAdapter) this.viewer.owner.activity.pager.getAdapter()).rightPadded) {
					return;
				}
				this.viewer.owner.activity.book.pos += 1;
				this.incremented = true;
			} else {
				if (((LinePagerAdapter) this.viewer.owner.activity.pager.getAdapter()).leftPadded) {
					return;
				}
				this.incremented = false;
				this.viewer.owner.activity.book.pos -= 1;
			}
			if (this.viewer.owner.activity.book.pos == this.viewer.owner.activity.pageSpans.size()) {
				return;
			}

			// Both flags are cleared first so that a span in the middle resets them; with 5 spans,
			// pos 4 sets atLast and pos 0 sets atFirst.
			this.atLast = false;
			this.atFirst = false;
			if (this.viewer.owner.activity.book.pos == this.viewer.owner.activity.pageSpans.size() - 1) {
				this.atLast = true;
			}
			if (this.viewer.owner.activity.book.pos == 0) {
				this.atFirst = true;
			}
			DecodedBook decoded;
			try {
				PageRange p = this.viewer.owner.activity.pageSpans.get(this.viewer.owner.activity.book.pos);
				decoded = ReaderActivity.loadDecodedPage(this.viewer.owner.activity, p.start, p.end);
			} catch (Exception e) {
				e.printStackTrace();
				// Undoes the shift so book.pos still names the span on screen: a +1 step is
				// reversed by -1, and a -1 step by +1.
				this.viewer.owner.activity.book.pos += this.incremented ? -1 : 1;
				return;
			}
			new PageLoaderThread(this, decoded).start();
		}

		// Saves the span index, the current page, the adapter's real page count and that page's
		// line offset.
		LinePagerAdapter adapter2 = (LinePagerAdapter) this.viewer.owner.activity.pager.getAdapter();
		int offset = adapter2.getLineOffset(adapter2.getCurrentPage());
		ReaderActivity.updateReadingPosition(this.viewer.owner.activity, this.viewer.owner.activity.book.pos,	adapter2.getCurrentPage(), adapter2.getRealCount(),offset);
	}

}
