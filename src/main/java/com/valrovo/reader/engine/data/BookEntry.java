/*
 * Holds one book's catalogue data, file paths, subjects and reading position, as read from and
 * written to the books table by the database helper. Entries made by the first constructor have no
 * row id until insertBook stores one; entries read back from the database get their id and reading
 * fields from the stored row. Equality and hashing use the row id alone.
 */
package com.valrovo.reader.engine.data;

import android.graphics.drawable.BitmapDrawable;

/**
 * Structure to represent one book.
 */ 
public final class BookEntry {
	public long bookId;
	public String title;
	public String author;
	public String year;
	public String dirPath;
	public String picPath;
	public int bookNumber;
	
	/**
	 * Neither field is read or written by the database helper.
	 */
	public BitmapDrawable cover;
	public String coverKey;

	/**
	 * Defaults for a new book: on its first page, page -1, position 0, and a last-read time of
	 * when the object was built. setReaderInfo replaces them with stored values.
	 */
	public boolean isFirst=true;
	public boolean isLast = false;
	public int page = -1;
	public int pos = 0;
	public long lastReadTime = System.currentTimeMillis();
	
    public int subject, subject1, subject2;
	
    /**
     * bookId stays 0 here until insertBook writes the generated id back.
     */
    public BookEntry(String title, String author, String year,
			String dirPath, String picPath, int bookNumber, int sub_, int sub_1, int sub_2) {
		this.title = title;
		this.author = author;
		this.year = year;
		this.dirPath = dirPath;
		this.picPath = picPath;
		this.bookNumber = bookNumber;
        subject=sub_;
        subject1=sub_1;
        subject2=sub_2;
	}
    
	public BookEntry(long bookId, String title, String author, String year,
			String dirPath, String picPath, int bookNumber, int sub_, int sub_1, int sub_2) {
		this.bookId = bookId;
		this.title = title;
		this.author = author;
		this.year = year;
		this.dirPath = dirPath;
		this.picPath = picPath;
		this.bookNumber = bookNumber;
        subject=sub_;
        subject1=sub_1;
        subject2=sub_2;
	}
    
    /**
     * Stored flags are integers, and any nonzero value becomes true.
     */
    public final void setReaderInfo(int isFirst, int isLast, int page, int pos, long lastReadTime){
        this.isFirst=isFirst!=0;
        this.isLast=isLast!=0;
        this.page = page;
        this.pos = pos;
        this.lastReadTime = lastReadTime;
    }

	/**
	 * Compares only bookId, so two unsaved entries (both with id 0) count as equal. A
	 * non-BookEntry argument throws ClassCastException, and null throws NullPointerException; both
	 * are caught, printed and answered with false.
	 */
	@Override
	public final boolean equals(Object o){
		try{
			BookEntry in = (BookEntry) o;
			if (in.bookId == bookId)
				return true;
		}catch (Exception e) { e.printStackTrace(); }
		return false;
	}

	/**
	 * Hashes bookId alone, as equals compares it alone.
	 */
	@Override
	public final int hashCode(){
		// XORs the upper 32 bits of the id into the lower 32, which is the same value
		// Long.hashCode gives.
		return (int) (bookId ^ (bookId >>> 32));
	}

	@Override
	final public  String toString(){
		return 	"[BookEntry] id: " + bookId +
				" title: " + title + 
				" author: " + author  + 
                " year: " + year                                     + 
				" dir path: " + dirPath                               + 
				" pic path: " + picPath                               + 
				" bookNumber: " + bookNumber                          + 
				" this.readerinfoIsFirst: " + this.isFirst                  +
				" this.readerinfoIsLast : " + this.isLast                   +
				" this.readerinfoPage   : " + this.page                   +
				" this.readerinfoPos    : " +  this.pos                    +
				" lastReadTime          : " + this.lastReadTime           +
				" subject               : " +  this.subject                +
				" subject               : " +  this.subject1               +
				" subject               : " +  this.subject2               ;
	}
}
