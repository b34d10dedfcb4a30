/*
 * Stores books, highlights and an offline catalogue in SQLite through one shared helper obtained
 * from getInstance. Most data methods are synchronized on that instance, so they run one at a time
 * across threads. Most also open the database, run one query or change and close it again.
 * Inserting or deleting a book, or updating one with replace set, notifies the observers added
 * through addObserver. Bookmarks are highlight rows whose start and end index are equal, and
 * findHighlightInRange and the methods built on it search only those rows.
 */
package com.valrovo.reader.engine.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Observer;

/*
 Creates, opens access to the books database.
 */
public final class BookDatabase extends SQLiteOpenHelper {
	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static BookDatabase instance;
	/**
	 * Passes this helper to the observable, which book changes use to tell registered observers.
	 */
	private BookObservable observable = new BookObservable(this);
	
	private BookDatabase(Context context)
	{
		// The schema version is 39; opening a database file made by an older version runs
		// onUpgrade with its old number.
		super(context, "zohoorlibrary", null, 39);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when no database file exists yet, so this schema already holds every
		// column that the upgrade steps add.
		db.execSQL("CREATE TABLE books(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"title TEXT," +
				"dir_path TEXT," +
				"pic_path TEXT," +
				"book_number INTEGER," +
				"author TEXT, " +
				"year TEXT," +
                "subject INTEGER  default -1, " +
                "subject_1 INTEGER default -1, " +
                "subject_2 INTEGER default -1, " +
				"reader_info_isfirst INTEGER, " +
				"reader_info_islast INTEGER, " +
				"reader_info_page INTEGER, " +
				"reader_info_pos INTEGER, " +
				"last_read_time INTEGER) ");


		db.execSQL("CREATE TABLE line_info(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"book_id INTEGER," +
				"text_size INTEGER, " +
				"font_name TEXT, " +
				"line_height_top INTEGER, " +
				"line_height_bottom INTEGER, " +
				"is_landscape INTEGER, " +
				"padding INTEGER, " +
				"line_info BLOB)");

		// start_index and end_index are positions within one block_number; rows with equal values
		// are the bookmarks findHighlightInRange looks for.
		db.execSQL("CREATE TABLE highlight(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				"book_id INTEGER,"+
				"start_index INTEGER, "+
				"block_number INTEGER, " +
				"end_index INTEGER, "+
				"color INTEGER, "+
				"description_title TEXT, "+
				"description_text TEXT ,"+
				"note TEXT )");

        // This table is read by getOfflineSubjects and emptied by clearOfflineList.
        db.execSQL("CREATE TABLE offline_list_books(_id INTEGER PRIMARY KEY  ," +
                "author TEXT,"+
                "download_count INTEGER, " +
                "file_name TEXT, "+
                "file_size INTEGER, "+
                "pic_name TEXT, "+
                "price INTEGER, "+
                "publish INTEGER, "+
                "publisher_id INTEGER, "+
                "subject INTEGER, "+
                "subject_1 INTEGER, "+
                "subject_2 INTEGER, "+
                "title TEXT, "+
                "year INTEGER, "+
                "order_ INTEGER "+
                ")" );

        db.execSQL("CREATE TABLE offline_list_books_subject(_id INTEGER PRIMARY KEY  ," +
                "parent_id INTEGER,"+
                "title TEXT ," +
                "inner_book_count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Without braces, only the next statement depends on this check.
		if (oldVersion < 37)
		db.execSQL("ALTER TABLE highlight ADD COLUMN note TEXT;");	
        // The checks are separate ifs, not else-ifs, so steps add up: from version 36 all three
        // run in order, while from version 38 only the order_ column is added.
        if (oldVersion < 38) {
            db.execSQL("ALTER TABLE books ADD COLUMN subject INTEGER default -1;"); 
            db.execSQL("ALTER TABLE books ADD COLUMN subject_1 INTEGER default -1;");
            db.execSQL("ALTER TABLE books ADD COLUMN subject_2 INTEGER default -1;");
        }

        if (oldVersion < 39) {
            db.execSQL("ALTER TABLE offline_list_books ADD COLUMN order_ INTEGER default -1;");
        }

	}

	public final void addObserver(Observer obs) {
		observable.addObserver(obs);
	}
	
	public final void removeObserver(Observer obs) {
		observable.deleteObserver(obs);
	}

	/**
	 * Singleton accessor.
	 * 
	 * @param context context to access database.
	 * @return access object. 
	 */
	public synchronized static BookDatabase getInstance(Context context) {
		// Because the method is synchronized, two threads calling it together cannot create two
		// helpers.
		if (instance == null) {
			instance = new BookDatabase(context);
		}
		
		return instance;
	}
	
	/**
	 * Subject columns are not written here, so a new row takes their default of -1.
	 */
	public synchronized long insertBook(final BookEntry bookEntry)
	{
		SQLiteDatabase openDb = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("title", bookEntry.title);
		cv.put("author", bookEntry.author);
		cv.put("year", bookEntry.year);
		cv.put("pic_path", bookEntry.picPath);
		cv.put("dir_path", bookEntry.dirPath);
		cv.put("book_number", bookEntry.bookNumber);
		
		cv.put("reader_info_isfirst", bookEntry.isFirst);
		cv.put("reader_info_islast", bookEntry.isLast);
		cv.put("reader_info_page", bookEntry.page);
		cv.put("reader_info_pos", bookEntry.pos);
		cv.put("last_read_time", bookEntry.lastReadTime);
		
		long newid = openDb.insert("books", null, cv);

		openDb.close();
		// The generated id is stored back before notifying, so observers receive the entry with
		// its row id. insert returns -1 when the row could not be added.
		bookEntry.bookId = newid;
		
		observable.setChanged();
		observable.notifyObservers(bookEntry);
		
		return newid;
	}
	
	/**
	 * Writes only the reading position, subjects and paths, matched by bookId; title, author, year
	 * and book number stay as stored. Observers are told only when replace is true. The method
	 * returns the number of rows changed.
	 */
	public synchronized long updateBook(BookEntry bookEntry, boolean replace){
		SQLiteDatabase openDb = this.getWritableDatabase();
		ContentValues cv = new ContentValues();

        cv.put("subject", bookEntry.subject);
        cv.put("subject_1", bookEntry.subject1);
        cv.put("subject_2", bookEntry.subject2);

		cv.put("reader_info_isfirst", bookEntry.isFirst);
		cv.put("reader_info_islast", bookEntry.isLast);
		cv.put("reader_info_page", bookEntry.page);
		cv.put("reader_info_pos", bookEntry.pos);
		cv.put("last_read_time", bookEntry.lastReadTime);
		cv.put("dir_path", bookEntry.dirPath);
		cv.put("pic_path", bookEntry.picPath);
		
		long rows = openDb.update("books", cv, "_id = ?", new String[] {bookEntry.bookId +""});

		openDb.close();

		if(replace){
			observable.setChanged();
			observable.notifyObservers(bookEntry);
		}
		
		return rows;
	}
	
	public synchronized BookEntry getBookById(long id)
	{
		SQLiteDatabase openDb = this.getReadableDatabase();
		// The projection order fixes the cursor indexes used below: 0 to 6 and 12 to 14 go to the
		// constructor, and 7 to 11 go to setReaderInfo.
		Cursor cursor = openDb.query("books", new String[] { "_id", "title", "author", "year", "dir_path", "pic_path", "book_number", "reader_info_isfirst", "reader_info_islast", "reader_info_page", "reader_info_pos" , "last_read_time" , "subject", "subject_1" , "subject_2" },
                "_id = ? ", new String[] { (id) + "" },
		null, null, null);
		BookEntry book;
		if(cursor.moveToFirst()){

			book = new BookEntry(Long.parseLong(cursor.getString(0)),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6),
                    cursor.getInt(12), cursor.getInt(13), cursor.getInt(14));
            book.setReaderInfo(cursor.getInt(7), cursor. getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getLong(11));
			cursor.close();
			openDb.close();
		} else {
			cursor.close();
			openDb.close();
			// Returns null when no row has this id.
			return null;
		}

        return book;

	}

	public synchronized BookEntry getBookByNumber(String number)
	{
		SQLiteDatabase openDb = this.getReadableDatabase();
		// If several rows share the number, only the first row the cursor returns is used.
		Cursor cursor = openDb.query("books", new String[] { "_id", "title", "author", "year", "dir_path", "pic_path", "book_number","reader_info_isfirst", "reader_info_islast", "reader_info_page", "reader_info_pos" , "last_read_time" , "subject", "subject_1" , "subject_2" },
				"book_number = ? ", new String[] { number +""},
				null, null, null);
		BookEntry book;
		if(cursor.moveToFirst()){
			book = new BookEntry(Long.parseLong(cursor.getString(0)),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6),
                    cursor.getInt(12), cursor.getInt(13), cursor.getInt(14));
            book.setReaderInfo(cursor.getInt(7), cursor. getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getLong(11));

			
			cursor.close();
			openDb.close();
		} else {
			cursor.close();
			openDb.close();
			return null;
		}

		return book;
	}
	
	/**
	 * Notifies with no argument, so observers receive null instead of the deleted entry.
	 */
	public synchronized long deleteBook(long id){
		final long retVal;
		SQLiteDatabase openDb = this.getWritableDatabase();
		retVal = openDb.delete("books", "_id = ?", new String[] {(id) + ""});

		openDb.close();
		
		observable.setChanged();
		observable.notifyObservers();
		
		return retVal;
	}
	
	public synchronized BookEntry[] getRecentBooks()
	{
		SQLiteDatabase openDb = this.getReadableDatabase();
		// Returns at most 10 books, most recently read first, or null rather than an empty array
		// when the table is empty.
		Cursor cursor = openDb.query("books", new String[] { "_id", "title", "author", "year", "dir_path", "pic_path", "book_number", "reader_info_isfirst", "reader_info_islast", "reader_info_page", "reader_info_pos" , "last_read_time" , "subject", "subject_1" , "subject_2" },
				null, null, null, null,
				"last_read_time DESC" /* ORDER BY */,
				"10" /* LIMIT */);
		
		if(cursor.moveToFirst()){
			BookEntry[] retVal = new BookEntry[cursor.getCount()];
			int i = 0;
			BookEntry book;
			do {
				book = new BookEntry(Long.parseLong(cursor.getString(0)),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6),
                        cursor.getInt(12), cursor.getInt(13), cursor.getInt(14));
                book.setReaderInfo(cursor.getInt(7), cursor. getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getLong(11));
				retVal[i] = book;
				i++;
			} while (cursor.moveToNext());
			cursor.close();
			openDb.close();
			
			return retVal;
		} else {
			cursor.close();
			openDb.close();
			return null;
		}
	}

    
	public synchronized BookEntry[] getAllBooks() {
		return queryBooks(null);
	}
	
    /**
     * Sorts with SQLite's default ordering of the title column.
     */
    public synchronized BookEntry[] getBooksSortedByTitle() {
        return queryBooks("title");
    }

    /**
     * A null sort leaves the row order to SQLite; like the other readers, this returns null when
     * no rows exist.
     */
    private synchronized BookEntry[] queryBooks(String sort){
		SQLiteDatabase openDb = this.getReadableDatabase();
		Cursor cursor = openDb.query(
				"books", // 1. table
				new String[] { "_id", "title", "author", "year", "dir_path", "pic_path", "book_number","reader_info_isfirst", "reader_info_islast", "reader_info_page", "reader_info_pos" , "last_read_time" , "subject", "subject_1" , "subject_2" }, // 2. column
				null, // 3. where clause
				null, // 4. where args
				null, null, sort, null);
		
		if(cursor.moveToFirst()){
			BookEntry[] retVal = new BookEntry[cursor.getCount()];

			
			int i = 0;
			
			BookEntry book;
			do {
				book = new BookEntry(Long.parseLong(cursor.getString(0)),
									cursor.getString(1), cursor.getString(2),
									cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6),
                                    cursor.getInt(12), cursor.getInt(13), cursor.getInt(14));
                book.setReaderInfo(cursor.getInt(7), cursor. getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getLong(11));
				retVal[i] = book;
				i++;
			} while (cursor.moveToNext());
			
			cursor.close();
			openDb.close();

			return retVal;
		} else {
			cursor.close();
			openDb.close();
			return null;
		}
	}

	public synchronized Highlight[] getHighlightsInBlock(long book_id, int blockNumber)
	{
		SQLiteDatabase openDb = this.getReadableDatabase();
		// The column order here is not the table's order: end_index comes before color, and the
		// description columns come before note, to match the Highlight constructor's arguments.
		Cursor cursor = openDb.query(
				"highlight", // 1. table
				new String[] {   "_id", "book_id",  "start_index" , "end_index" , "color" , "block_number" , "description_text" , "description_title" , "note"},
				"book_id = ? and block_number = ?" , // 3. where clause
				new String[] { book_id + "",  blockNumber+""  }, // 4. where args
				null, null, null);
		Highlight[] retVal ;
		Highlight highlight;
		if(cursor.moveToFirst()){
			retVal = new Highlight[cursor.getCount()] ;
			int i=0;
			do {
				highlight = new Highlight( cursor.getLong(0) , cursor.getInt(1) , cursor.getInt(2) , cursor.getInt(3) , cursor.getInt(4) , cursor.getInt(5) , cursor.getString(6) , cursor.getString(7) , cursor.getString(8));
				retVal[i] = highlight;
				++i;
			} while (cursor.moveToNext());

			cursor.close();
			openDb.close();
			return retVal;
		}else
		{
			cursor.close();
			openDb.close();
			return null;
		}
	}

	/**
	 * Returns an open cursor already on its first row, ordered by block and then by start index.
	 * The caller must close it, and the database is left open. Returns null when the book has no
	 * highlights.
	 */
	public synchronized Cursor getHighlightsForBook(long book_id) {
		
		SQLiteDatabase openDb = this.getReadableDatabase();
		Cursor cursor = openDb.query("highlight", // 1. table
				new String[] { "_id", "book_id", "start_index", "end_index",
						"color", "block_number", "description_text",
						"description_title", "note" },
				"book_id = ?", // 3. where clause
				new String[] { book_id + "" }, // 4. where args
				null, null, "block_number ,start_index");

		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		return cursor;

	}

	/**
	 * Inserts a highlight into the database.
	 * 
	 * @param highLight element to insert into database table.
	 * @return new ID.
	 */
	public synchronized long insertHighlight(Highlight highLight) {
		// Unlike the book methods, the highlight methods notify no observers.
		long newid;

		SQLiteDatabase openDb = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("book_id", highLight.getBookId());
		cv.put("start_index", highLight.getStartIndex());
		cv.put("end_index", highLight.getEndIndex());
		cv.put("color", highLight.getColor());
		cv.put("block_number", highLight.getBlockNumber());
		cv.put("description_text", highLight.getDescriptionText());
		cv.put("description_title", highLight.getDescriptionTitle());
		cv.put("note", highLight.getNote());

		newid = openDb.insert("highlight", null, cv);

		// Logs the highlight and the id from insert, which is -1 if the row was not added.
		System.out.println("[Model] addHighLight " + highLight
				+ " with new id: " + newid);

		openDb.close();
		return newid;
	}

	/**
	 * 
	 * @param highlight element to update. May not be <code>null</code>.
	 * @return number of affected rows.
	 */
	public synchronized long updateHighlight(Highlight highlight) {
		long retVal;

		SQLiteDatabase openDb = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("book_id", highlight.getBookId());
		cv.put("start_index", highlight.getStartIndex());
		cv.put("end_index", highlight.getEndIndex());
		cv.put("color", highlight.getColor());
		cv.put("block_number", highlight.getBlockNumber());
		cv.put("description_text", highlight.getDescriptionText());
		cv.put("description_title", highlight.getDescriptionTitle());
		cv.put("note", highlight.getNote());

		retVal = openDb.update("highlight", cv, "_id= ?",
				new String[] { highlight.getId() + "" });

		System.out.println("[Model] updateHighLight " + highlight
				+ " with new id: " + retVal);

		openDb.close();
		return retVal;
	}

	/**
	 * 
	 * @param highlight the highlight element to delete. May not be
	 *        <code>null</code>.
	 * @return number of affected rows.
	 */
	public synchronized long deleteHighlight(Highlight highlight) {
		final long retVal;

		SQLiteDatabase openDb = this.getWritableDatabase();

		retVal = openDb.delete("highlight", "_id = ?",
				new String[] { highlight.getId() + "" });

		openDb.close();
		return retVal;
	}

	/**
	 * Same as updateBook with notification turned on.
	 */
	public synchronized long saveBook(BookEntry bookEntry) {
		return updateBook(bookEntry, true);
	}
	
	/**
	 * Deletes only the first bookmark found in the range, even when several lie inside it.
	 */
	public final boolean deleteBookmarkInRange(long book_id , int blockNumber , int startbook , int endbook ){
		return findHighlightInRange(book_id, blockNumber, startbook, endbook, true);
	}
	
	/**
	 * Only rows whose start index equals their end index count. A row matches when its start index
	 * lies within startbook to endbook, both ends included: with a range of 100 to 200, a bookmark
	 * at 150 or 200 matches but one at 201 does not. The method stops at the first match. The
	 * inner deleteHighlight call takes this object's lock again, which Java allows for the thread
	 * that already holds it.
	 */
	public final synchronized boolean findHighlightInRange(long book_id , int blockNumber , int startbook , int endbook , boolean delete){
		SQLiteDatabase openDb = this.getReadableDatabase();
		Cursor cursor = openDb.query(
				"highlight", // 1. table
				new String[] {   "_id", "book_id",  "start_index" , "end_index" , "color" , "block_number" , "description_text" , "description_title" , "note"},
				"book_id = ? and block_number =? and start_index=end_index" , // 3. where clause
				new String[] {  book_id + "", blockNumber+""  }, // 4. where args
				null, null, null);

		if(cursor.moveToFirst()){
			do {
				int startHighLight = cursor.getInt(2);
								
				if((startHighLight >= startbook) && startHighLight <= endbook){
					// should remove
					if(delete){
						final Highlight h = new Highlight( cursor.getLong(0) , cursor.getInt(1) , cursor.getInt(2) , cursor.getInt(3) , cursor.getInt(4) , cursor.getInt(5) , cursor.getString(6) , cursor.getString(7) , cursor.getString(8));
						deleteHighlight(h);
					}
					cursor.close();
					openDb.close();
					return true;
				}
			} while (cursor.moveToNext());
		}
		
		openDb.close();
		cursor.close();
		return false;
	}
	
	/**
	 * A highlight that spans a range does not block the insert, because only bookmark rows are
	 * checked. The method returns -1 when a bookmark already lies in the range; otherwise it
	 * returns the new row id.
	 */
	public long addHighlightIfNotExists(long book_id , int blockNumber , int start , int end , Highlight newHighlight){
		if(!findHighlightInRange(book_id, blockNumber, start, end, false))
			return insertHighlight(newHighlight);
		
		return -1;
	}

    /**
     * Returns subject, subject_1 and subject_2 in that order, or null when no catalogue row has
     * this id.
     */
    public synchronized int[] getOfflineSubjects(int bookId){
        SQLiteDatabase openDb = this.getReadableDatabase();
        Cursor cursor = openDb.query("offline_list_books", new String[] { "subject" , "subject_1" , "subject_2"}, "_id = ? ", new String[]{bookId + ""}, null, null, null);

        if(cursor.moveToFirst()){
            int[] subjectS = new int[]{cursor.getInt(0) , cursor.getInt(1) , cursor.getInt(2)};
            cursor.close();
            openDb.close();
            return subjectS;
        } else{
            System.out.println("Model not find book subjects");
            cursor.close();
            openDb.close();
            return null;
        }
    }

    /**
     * Empties both offline catalogue tables and leaves the books and highlight tables as they are.
     */
    public synchronized void clearOfflineList(){

        SQLiteDatabase openDb = this.getWritableDatabase();
        openDb.delete("offline_list_books", null, null);
        openDb.delete("offline_list_books_subject", null, null);
    }
}
