package com.valrovo.reader.engine.data;

/**
 * A row of table highlight. bookId is books._id, blockNumber the span of out.xml
 * (BookEntry.pos), start and end character offsets in that span's text, end exclusive. A row with
 * start equal to end is a bookmark; a row with a note is a note.
 */
public final class Highlight {
	private long id;
	private int bookId;
	private int startIndex;
	private int endIndex;
	private int color;
	private int blockNumber;
	private String descriptionText;
	private String descriptionTitle;
	private String note;

	public Highlight(long id, int bookId, int startIndex, int endIndex, int color, int blockNumber,
			String descriptionText, String descriptionTitle, String note) {
		this(bookId, startIndex, endIndex, color, blockNumber, descriptionText, descriptionTitle, note);
		this.id = id;
	}

	public Highlight(int bookId, int startIndex, int endIndex, int color, int blockNumber,
			String descriptionText, String descriptionTitle, String note) {
		this.bookId = bookId;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.color = color;
		this.blockNumber = blockNumber;
		this.descriptionText = descriptionText;
		this.descriptionTitle = descriptionTitle;
		this.note = note;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int getColor() {
		return color;
	}

	public int getBlockNumber() {
		return blockNumber;
	}

	public String getDescriptionText() {
		return descriptionText;
	}

	public String getDescriptionTitle() {
		return descriptionTitle;
	}

	public String getNote() {
		return note;
	}

	public void setComment(String note) {
		this.note = note;
	}

	@Override
	public String toString() {
		return "[Highlight] id: " + id + " book: " + bookId + " block: " + blockNumber + " start: " + startIndex
				+ " end: " + endIndex + " color: " + color + " note: " + note;
	}
}
