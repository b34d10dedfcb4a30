/*
 * Background loader for the reader's current page span. It first consumes any
 * blockNumber/startIndex extras on the launch intent; if both are present, it records them on the
 * activity and seeks there instead. Otherwise it decodes the span at the book's position and
 * builds a LinePagerAdapter from the activity's current display settings. The adapter is built on
 * this thread but installed through the activity's handler: a plain runnable on first load, or a
 * scaling one when an adapter already exists.
 */
package com.valrovo.reader.engine.engine;

import android.content.Intent;

import com.valrovo.reader.engine.book.DecodedBook;

final class InitialLoadThread extends Thread {
	final ReaderActivity activity;

	InitialLoadThread(ReaderActivity parent) {
		activity = parent;
	}

	public final void run() {
		Intent intent = activity.getIntent();
		int highlightBlockNumber = intent.getIntExtra("blockNumber", -1);
		int highlightStartIndex = intent.getIntExtra("startIndex", -1);
		// Removing the extras stops a later reload with the same intent from seeking again.
		intent.removeExtra("blockNumber");
		intent.removeExtra("startIndex");
		if (highlightBlockNumber != -1 && highlightStartIndex != -1) {
			try {
				activity.highlightBlock = highlightBlockNumber;
				activity.highlightStart = highlightStartIndex;
				ReaderActivity.seekToBlock(activity, highlightBlockNumber,
						highlightStartIndex);
				// After a successful seek this thread builds no adapter.
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// a normal load follows when there is no highlight to jump to or the jump failed
		final LinePagerAdapter oldAdapter = (LinePagerAdapter) activity.pager
				.getAdapter();
		DecodedBook book = null;
		// No adapter yet means first load, so padding comes from the book's first/last flags and
		// the activity's pending page is used.
		if (oldAdapter == null) {
			boolean first = activity.book.isFirst;
			boolean last = activity.book.isLast;
			try {
				PageRange pageRange = activity.pageSpans
						.get(activity.book.pos);
				book = ReaderActivity.loadDecodedPage(activity, pageRange.start, pageRange.end);
			} catch (Exception ex) {
				// A failed decode still builds an adapter, with a null book.
				book = null;
				ex.printStackTrace();
			}
			LinePagerAdapter pagerAdapter = new LinePagerAdapter(
					activity.getApplicationContext(), book, true, first,
					last, activity.fontSize, activity.typeface,
					activity.padding, activity.lineSpacing,
					activity.pager, activity.pendingPage, activity.book,
					activity.readerCallback, activity.colorScheme,
					new ReaderRenderOptions(activity.justify,
							activity.separateCharChecked, activity.book,
							activity.separateCharEnabled, activity.rtl,
							activity.removeErab, activity.erabTextColor),
							activity.searchPanel);
			activity.handler.post(new ApplyAdapterRunnable(this,
					pagerAdapter));
		} else {
			int realPage = oldAdapter.getCurrentPage();
			int totalCount = oldAdapter.getRealCount();
			try {
				PageRange pageRange = activity.pageSpans
						.get(activity.book.pos);
				book = ReaderActivity.loadDecodedPage(activity, pageRange.start, pageRange.end);
			} catch (Exception ex) {
				book = null;
				ex.printStackTrace();
			}
			// Reload keeps the old adapter's padding flags and passes -1 as the page, because
			// ApplyScaledAdapterRunnable sets the page from the old position afterwards.
			LinePagerAdapter pagerAdapter = new LinePagerAdapter(
					activity.getApplicationContext(), book, true,
					oldAdapter.leftPadded, oldAdapter.rightPadded,
					activity.fontSize, activity.typeface,
					activity.padding, activity.lineSpacing,
					activity.pager, -1, activity.book,
					activity.readerCallback, activity.colorScheme,
					new ReaderRenderOptions(activity.justify,
							activity.separateCharChecked, activity.book,
							activity.separateCharEnabled, activity.rtl,
							activity.removeErab, activity.erabTextColor),
							activity.searchPanel);
			activity.handler.post(new ApplyScaledAdapterRunnable(this,
					pagerAdapter, realPage, totalCount));
		}
	}
}
