/*
 * Start and end offsets of one page span, treated by the search listeners as half-open [start,
 * end).
 */
package com.valrovo.reader.engine.engine;

final class PageRange {
	final ReaderActivity activity;

	PageRange(ReaderActivity parent) {
		activity = parent;
	}

	int start;
	int end;
}
