package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.data.BookEntry;

public final class ReaderRenderOptions {

	public boolean justify;
	public boolean colorErab;
	int erabTextColor;
	boolean separateCharChecked;
	BookEntry book;
	public boolean rtl;
	boolean removeErab;

	/**
	 * The argument order differs from the field order. The fourth argument fills colorErab and the
	 * last fills erabTextColor. InitialLoadThread passes separateCharEnabled and erabTextColor in
	 * those places.
	 */
	public ReaderRenderOptions(boolean justify, boolean separateCharChecked,
			BookEntry bookEntry, boolean colorErab, boolean rtl,
			boolean removeErab, int erabTextColor) {
		this.justify = justify;
		this.colorErab = colorErab;
		this.book = bookEntry;
		this.separateCharChecked = separateCharChecked;
		this.rtl = rtl;
		this.removeErab = removeErab;
		this.erabTextColor = erabTextColor;
	}
}
