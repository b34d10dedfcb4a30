package com.valrovo.reader.engine.engine;

import android.widget.SeekBar;

import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.book.Chapter;

final class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderActivity activity;
	int lastShownIndex;

	PageSeekBarListener(ReaderActivity parent) {
		activity = parent;
		lastShownIndex = -1;
	}

	private int chapterIndex = 0;
	private int progress;
	ChapterRange range;
	private int rangeCount;

	public final void onProgressChanged(SeekBar seekBar, int progressValue,
			boolean fromUser) {

		// Finds the chapter whose half-open range [start, end) holds the progress. When nothing
		// matches, chapterIndex stays 0 and the first table-of-contents title is shown.
		chapterIndex = 0;
		progress = seekBar.getProgress();
		rangeCount = activity.chapterRanges.length;
		range = new ChapterRange(activity);
		range.start = (progress);
		for (int i = 0; i < rangeCount; i++) {
			range = activity.chapterRanges[i];
			if (progress >= range.start && progress < range.end) {
				chapterIndex = range.pos;
				break;
			}
		}
		// The title view is written only when the chapter changes during a drag.
		if (lastShownIndex != chapterIndex) {
			String title = ((Chapter) activity.tocEntries.get(chapterIndex)).title;
			activity.titleView.setText(""
					+ TextHelper.format(title,
							activity.getApplicationContext()));
			lastShownIndex = chapterIndex;
		}
	}

	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		int x = seekBar.getProgress();
		int offset = 0;
		int chapter = 0;
		// Here both ends are inclusive and the last holding range wins, so a value on a shared
		// boundary goes to the later range, as the title shown during the drag does. With ranges
		// [0,40] and [40,90], progress 40 seeks chapter pos of the second range at offset 0. With
		// no match, the seek goes to 0, 0.
		for (ChapterRange r : activity.chapterRanges) {
			if (r.start <= x && x <= r.end) {
				chapter = r.pos;
				offset = x - r.start;
			}
		}
		ReaderActivity.goToChapter(activity, chapter, offset);
	}
}
