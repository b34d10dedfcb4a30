package com.valrovo.reader.engine.book;

/**
 * The decrypted text of one span [start, end) of out.xml, as the paginator lays it out.
 */
public final class DecodedBook {
	public final BookSource source;
	public String text;

	public DecodedBook(BookSource source) {
		this.source = source;
	}
}
