package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.data.BookEntry;

public final class ReaderRenderOptions {

	public boolean justify;
	public boolean colorErab;
	int extra;
	boolean separateCharChecked;
	BookEntry book;
	public boolean rtl;
	boolean removeErab;

	/**
	 * The argument order differs from the field order. The fourth argument fills colorErab and the
	 * last fills extra. InitialLoadThread passes separateCharEnabled and selectionColor in those
	 * places.
	 */
	public ReaderRenderOptions(boolean justify, boolean separateCharChecked,
			BookEntry bookEntry, boolean colorErab, boolean rtl,
			boolean removeErab, int extra) {
		this.justify = justify;
		this.colorErab = colorErab;
		this.book = bookEntry;
		this.separateCharChecked = separateCharChecked;
		this.rtl = rtl;
		this.removeErab = removeErab;
		this.extra = extra;
	}
}
