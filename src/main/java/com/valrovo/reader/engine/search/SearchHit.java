package com.valrovo.reader.engine.search;

/**
 * One match: the words around it and its byte offset in out.xml, where the reader jumps.
 */
public final class SearchHit {
	public String text;
	public int position;
	public String bookTitle;
	public long bookId;

	public SearchHit(String text, int position) {
		this.text = text;
		this.position = position;
	}
}
