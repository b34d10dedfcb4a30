/*
 * One laid-out row of book text or one media row, with its style, draw offsets, optional picture
 * and meta spans. TextPaginator.layoutText builds these rows, and PageList groups them into pages.
 */
package com.valrovo.reader.engine;

import com.valrovo.reader.gui.settings.AppSettings;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * start and length index the content with meta tags reduced to their inner text. isMedia marks a
 * media line whose picture is set.
 */
public final class TextLine implements Serializable {
	public int start;
	public int length;
	public float offsetX;
	public float offsetY;
	public TextStyle style;
	public MediaInfo picture;
	public ArrayList spans;
	public String chapterTitle;
	public boolean isMedia;

	public TextLine(int start, int length, TextStyle style, boolean isMedia) {
		this.start = start;
		this.length = length;
		offsetX = 0.0f;
		offsetY = 0.0f;
		this.style = style;
		this.isMedia = isMedia;
	}

	/**
	 * A text line takes its style's bound height. A page break counts as a text row only when
	 * pages are shown and chapter breaks are off. An image takes its bitmap height plus twice its
	 * margin, and any other media line has height 0.
	 */
	public final int getHeight() {

		if (!isMedia)
			return style.boundBottom - style.boundTop;
		else if (isMedia && picture.isPageBreak() && AppSettings.showPages && !AppSettings.breakPageAtChapter)
			return style.boundBottom - style.boundTop;
		if (isMedia && picture.isImage()) {
			return picture.bitmap.getHeight() + 2 * picture.margin;
		}

		return 0;
	}

	public final void addSpan(LocationInfo location) {
		// spans is created on first use, so it stays null on lines without meta tags.
		if (spans == null)
			spans = new ArrayList();

		spans.add(location);
	}

	public final void setPicture(MediaInfo picture) {
		this.picture = picture;
	}
}
