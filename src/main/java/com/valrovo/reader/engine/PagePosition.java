/*
 * Mutable holder that TextPaginator.locatePosition fills with the line and page matching a text
 * offset.
 */
package com.valrovo.reader.engine;

public final class PagePosition {
	public int lineStart;
	public int lineLength;
	public String path;
	public int offsetInLine;
	public int lineNumber;
	public int pageIndex;

	public PagePosition(String path) {
		this.path = path;
	}
}
