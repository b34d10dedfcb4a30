/*
 * Holds one chapter's progress span (start, end), its table-of-contents position pos, and a page
 * value.
 */
package com.valrovo.reader.engine.engine;

final class ChapterRange {
	final ReaderActivity activity;

	ChapterRange(ReaderActivity parent) {
		activity = parent;
	}

	int start;
	int end;
	int pos;
	int page;

	public final String toString() {
		return " [spinHolder] start: " + start + " end: " + end + " pos: "
				+ pos;
	}
}
