package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.book.BookSource;
import com.valrovo.reader.engine.book.Chapter;
import com.valrovo.reader.engine.book.crypto.AesCipher;

import java.util.ArrayList;

/**
 * Reads the book's contents and cuts it into page spans off the UI thread, then hands the reader
 * its start-up steps, or the missing-book message when the book or its content can't be read. The
 * first span starts at 0 and a new one at each level 1 or 2 heading, so every chapter lies wholly
 * inside one span.
 */
final class BookLoadTask extends Thread {
	final ReaderActivity activity;

	BookLoadTask(ReaderActivity parent) {
		activity = parent;
	}

	@Override
	public void run() {
		ArrayList<Chapter> toc;
		int length;
		try {
			toc = new BookSource(activity.book).readToc();
			length = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes())
					.decryptFile(activity.book.dirPath + "/out.xml")
					.getBytes("UTF-8").length;
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.post(new ShowBookMissingRunnable(this));
			return;
		}
		ArrayList<PageRange> spans = new ArrayList<PageRange>();
		ChapterRange[] ranges = new ChapterRange[toc.size()];
		for (int i = 0; i < toc.size(); i++) {
			Chapter chapter = toc.get(i);
			if (spans.isEmpty() || chapter.headerTag.equals("H1")
					|| chapter.headerTag.equals("H2")) {
				if (!spans.isEmpty())
					spans.get(spans.size() - 1).end = chapter.start;
				PageRange range = new PageRange(activity);
				range.start = spans.isEmpty() ? 0 : chapter.start;
				spans.add(range);
			}
			ranges[i] = new ChapterRange(activity);
			ranges[i].start = chapter.start;
			ranges[i].end = chapter.end;
			ranges[i].pos = i;
			ranges[i].page = spans.size() - 1;
		}
		if (spans.isEmpty())
			spans.add(new PageRange(activity));
		spans.get(spans.size() - 1).end = length;

		if (activity.book.pos >= spans.size())
			activity.book.pos = spans.size() - 1;
		activity.book.isFirst = activity.book.pos == 0;
		activity.book.isLast = activity.book.pos == spans.size() - 1;
		activity.pendingPage = activity.book.page;
		activity.chapterRanges = ranges;
		activity.pageSpans = spans;
		activity.tocEntries = toc;

		activity.handler.post(new InitReaderRunnable(this));
		activity.handler.post(new PageTransformerTask(this));
		new InitialLoadThread(activity).start();
	}
}
