/*
 * Holds the reader's global settings in static fields, filled from the default shared preferences
 * by loadSettings and read by other screens. The directory getters create their folder on demand
 * before returning its path. relocateStorage moves the books folder under a new root and rewrites
 * the stored book paths. It then registers any book folders found there that the database lacks,
 * saves the new paths and calls loadSettings so the static fields match what was stored.
 * getScreenMetrics derives pixel sizes for book tiles from the display size and density.
 */
package com.valrovo.reader.gui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import com.valrovo.reader.engine.book.BookFile;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.util.FileUtils;

import java.io.File;
import java.io.IOException;

public final class AppSettings {
	
	public static final String secondaryBooksPath = Environment.getExternalStorageDirectory().getPath() + "/tabletapp/books";
		
	/**
	 * These defaults apply until loadSettings replaces them with stored values; downloadsPath has
	 * no preference key in loadSettings, so it always keeps this default.
	 */
	private static String booksPath = Environment.getExternalStorageDirectory().getPath() + "/readerapp/books";
	private static String standalonesPath = Environment.getExternalStorageDirectory().getPath() + "/readerapp/standalones";
	private static String cachePath = Environment.getExternalStorageDirectory().getPath() + "/readerapp/temp";
	public static String downloadsPath = Environment.getExternalStorageDirectory().getPath() + "/readerapp/downloads";
	public static boolean enableAnimation = true;
	
	public static boolean debugEnabled = false;
	
	public static boolean showPages = true;
	
	public static boolean breakPageAtChapter = false;
	
	public static boolean problemPehEnabled = false;
	
	/**
	 * Starts false, but loadSettings reads it with a default of true, so after loading it is on
	 * unless the stored preference says otherwise.
	 */
	public static boolean keepScreenOn = false;
	
	/**
	 * Picks base sizes 84 and 98, or 96 and 112 when the display is at least 800x700 in either
	 * orientation, then scales them by density. Example: a large screen at density 1.5 gives
	 * 96*1.5+0.5=144.5, truncated to 144, and 112*1.5+0.5=168.5, truncated to 168.
	 */
	public static ScreenMetrics getScreenMetrics(Context activity) {
		Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		float density = activity.getResources().getDisplayMetrics().density;
		int imageHeight = 84;
		int textHeight = 98;
		if ((display.getWidth() >= 800 && display.getHeight() >= 700) || 
				(display.getWidth() >= 700 && display.getHeight() >= 800)) {
			imageHeight = 96;
			textHeight = 112;
		}  
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of always rounding
		// down.
		int imgWidth = (int)(imageHeight * density + 0.5f);
		int txtHeight = ((int)(textHeight * density + 0.5f));

		// Argument order must match the ScreenMetrics constructor: the two scaled sizes first,
		// then display height, density and display width.
		return new ScreenMetrics(imgWidth, txtHeight, height, density, width);
	}	
	
	/**
	 * Creates the directory and any parents when missing; the mkdirs result is not checked, so the
	 * path is returned even if creation failed.
	 */
	public static String getBooksDirectory() {		
		final File file = new File(booksPath);
		if(!file.exists()) {
			file.mkdirs();
		}
		return booksPath;
	}	

	public static String getTempDirectory() {		
		final File file = new File(cachePath);
		if(!file.exists()) {
			file.mkdirs();
		}
		return cachePath;
	}	
	
	public static String getDownloadDir() {
		final File file = new File(downloadsPath);
		if(!file.exists()) {
			file.mkdirs();
		}
		return downloadsPath;
	}

	/**
	 * Reads the preference directly rather than the cached field, so it reflects changes made
	 * since the last loadSettings call.
	 */
	public static boolean isProblemPehEnabled(Context context) {		
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("problem_peh", false);
	}
		
	/**
	 * Until this runs, the path getters return the static defaults above, not the user's stored
	 * locations.
	 */
	public static void loadSettings(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		problemPehEnabled = sharedPreferences.getBoolean("problem_peh", false);
		keepScreenOn = sharedPreferences.getBoolean("screen_on", true);
		showPages = sharedPreferences.getBoolean("show_page_number", true);
		breakPageAtChapter = sharedPreferences.getBoolean("break_on_pagebreak_tag", false);
		booksPath = sharedPreferences.getString("installPath", Environment.getExternalStorageDirectory().getPath() + "/readerapp/books");
		cachePath = sharedPreferences.getString("cachePath", Environment.getExternalStorageDirectory().getPath() + "/readerapp/temp");
		standalonesPath = sharedPreferences.getString("installPathStandalone", Environment.getExternalStorageDirectory().getPath() + "/readerapp/standalones");	
	}

	/**
	 * Moves books to storage + "/books", rewrites each database entry's paths, then scans the new
	 * folder and inserts books missing from the database. Finally it stores all three paths under
	 * the new root and reloads the settings.
	 */
	public static void relocateStorage(String storage, Context context) {		
		// The old storage root is booksPath minus its trailing "/books", e.g.
		// "/sdcard/readerapp/books" gives "/sdcard/readerapp". If booksPath contains no "/books",
		// lastIndexOf returns -1 and substring throws.
		String oldPath = booksPath.substring(0, booksPath.lastIndexOf("/books"));
		try {
			// A failed move is only printed; the method still goes on to rewrite the database
			// paths.
			FileUtils.move(new File(booksPath), new File(storage + "/books"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		BookDatabase bookDatabase = BookDatabase.getInstance(context);
		BookEntry[] books = bookDatabase.getAllBooks();
		if(books != null) {				
			for (BookEntry bookEntry : books) {
				// replace swaps every occurrence of the old root, e.g.
				// "/sdcard/readerapp/books/12" with storage "/mnt/ext" becomes
				// "/mnt/ext/books/12".
				bookEntry.dirPath = bookEntry.dirPath.replace(oldPath, storage);
				bookEntry.picPath = bookEntry.picPath.replace(oldPath, storage);
				bookDatabase.updateBook(bookEntry, true);		
			}				 
		}
						
		File file = new File(storage + "/books");		
		File[] dirs = file.listFiles();
		
		// Each book folder holds an encrypted bookinfo.xml; this cipher, built from fixed bytes,
		// decrypts it so the book's metadata can be read.
		AesCipher cipher = new AesCipher("1234567890121234567890121234".getBytes());
		BookDatabase bookDb = BookDatabase.getInstance(context);
		// listFiles returns null when the folder does not exist or cannot be read; the scan is
		// then skipped.
		if(dirs != null)
		for (File dir : dirs) {
			try {
				String bookInfo = cipher.decryptFile(dir.getPath() + File.separator + "bookinfo.xml");
				// Only the first parsed entry is used as the book's metadata.
				BookFile bf = (BookFile) BookFile.parse(bookInfo).get(0);
				BookEntry book = new BookEntry(bf.title, bf.author, bf.year, dir.getPath(), dir.getPath() + File.separator + "pic", bf.bookNumber, -1, -1, -1);
				// Books already in the database under the same number are not inserted twice; a
				// folder whose info fails to decrypt or parse is skipped by the catch below.
				if(bookDb.getBookByNumber(book.bookNumber+"") == null) {
					bookDb.insertBook(book);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// commit writes synchronously, so the following loadSettings reads the new paths.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("installPath", storage + "/books").
		putString("installPathStandalone", storage + "/standalones").putString("cachePath", storage + "/temp").commit();
		loadSettings(context);
	}
}
