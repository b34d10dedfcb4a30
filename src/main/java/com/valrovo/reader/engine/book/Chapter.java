package com.valrovo.reader.engine.book;

/**
 * One heading of the table of contents. start and end are byte offsets in out.xml; headerTag is
 * the heading level as the contents screen reads it ("H2").
 */
public final class Chapter {
	public String title;
	public int start;
	public int end;
	public String headerTag;
	private final int level;

	public Chapter(String title, int start, int level) {
		this.title = title;
		this.start = start;
		this.level = level;
		this.headerTag = "H" + level;
	}

	/**
	 * The heading marks before the title: start plus this is where its text begins.
	 */
	public int getOffset() {
		return level;
	}
}
