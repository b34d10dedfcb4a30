/*
 * Imports generated book packages through BookImporter and checks what reaches disk and
 * BookDatabase. It covers the book folder with its cover, images, encrypted info and text;
 * refusal, on both import paths, of a package number already in the library; no leftovers from
 * stream imports or from a bad file; and deletion with notice to observers. Each test starts from
 * a fresh storage folder set up by SampleBooks.
 */
package com.valrovo.reader.engine;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.valrovo.reader.engine.book.BookFile;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.engine.book.parser.BookFileUtils;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.util.FileUtils;
import com.valrovo.reader.gui.settings.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookImporterTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void importWritesBookFolderAndRow() throws Exception {
		BookEntry entry = SampleBooks.importBook(context, 101, SampleBooks.TEXT);
		assertTrue(entry.bookId > 0);
		assertEquals("Title 101", BookDatabase.getInstance(context).getBookById(entry.bookId).title);
		assertEquals("1392", BookDatabase.getInstance(context).getBookById(entry.bookId).year);
		// The cover bytes and the image are exactly what SampleBooks.makePackage wrote into the
		// package.
		assertArrayEquals("cover".getBytes(), FileUtils.readBytes(entry.picPath));
		assertArrayEquals(SampleBooks.IMAGE, FileUtils.readBytes(entry.dirPath + "/img/a.png"));
		// bookinfo.xml stays encrypted in the book folder; decrypted and parsed, its first
		// BookFile carries the package number back.
		String info = new AesCipher("1234567890121234567890121234".getBytes()).decryptFile(entry.dirPath + "/bookinfo.xml");
		assertEquals(101, ((BookFile) BookFile.parse(info).get(0)).bookNumber);
		// Only the size of out.xml is checked here; BookTextTest reads its content.
		assertTrue(new File(entry.dirPath, "out.xml").length() > SampleBooks.TEXT.length());
	}

	@Test
	public void samePackageNumberIsRefusedOnBothPaths() throws Exception {
		File dir = SampleBooks.storage(context);
		String pkg = SampleBooks.makePackage(dir, 102, SampleBooks.TEXT);
		assertNotNull(BookImporter.getInstance(context).importFromPath(pkg));
		// A second import of the same package number returns null instead of a new entry.
		assertNull(BookImporter.getInstance(context).importFromPath(pkg));
		// The install screen's path: decrypt, parse, then importParsed.
		AesCipher cipher = new AesCipher("1234567890121234567890121234".getBytes());
		File plain = new File(dir, "plain");
		cipher.decryptFile(pkg, plain.getPath());
		ArrayList<BookFile> books = BookFileUtils.parseBooks(plain.getPath());
		// Going through importParsed with the same number is refused as well, and the decrypted
		// file handed to it is deleted.
		assertNull(BookImporter.getInstance(context).importParsed(books, plain, cipher));
		assertFalse(plain.exists());
		// Only the folder of the first import exists; neither refusal left one behind.
		assertEquals(1, new File(AppSettings.getBooksDirectory()).list().length);
	}

	@Test
	public void streamImportLeavesNoDecryptedFileInTheCache() throws Exception {
		File dir = SampleBooks.storage(context);
		File pkg = new File(SampleBooks.makePackage(dir, 104, SampleBooks.TEXT));
		int before = context.getCacheDir().list().length;
		assertNotNull(BookImporter.getInstance(context).importFromStream(new FileInputStream(pkg), (int) pkg.length()));
		// The cache holds the same number of entries after the import, so any temporary file the
		// import made was removed.
		assertEquals(before, context.getCacheDir().list().length);
		// the same package again is refused as a duplicate
		assertNull(BookImporter.getInstance(context).importFromStream(new FileInputStream(pkg), (int) pkg.length()));
		assertEquals(before, context.getCacheDir().list().length);
	}

	@Test
	public void fileThatIsNotAPackageLeavesNoBook() throws Exception {
		File dir = SampleBooks.storage(context);
		File bad = new File(dir, "bad.pkg");
		FileOutputStream out = new FileOutputStream(bad);
		out.write("this is not a book package at all, just text".getBytes());
		out.close();
		BookEntry[] before = BookDatabase.getInstance(context).getAllBooks();
		try {
			BookImporter.getInstance(context).importFromPath(bad.getPath());
			// fail throws AssertionError, an Error that the catch of Exception does not swallow,
			// so the test fails only if the import returns normally.
			fail();
		} catch (Exception expected) {
		}
		assertEquals(0, new File(AppSettings.getBooksDirectory()).list().length);
		BookEntry[] after = BookDatabase.getInstance(context).getAllBooks();
		// getAllBooks may give null for an empty library, so null counts as zero on both sides.
		assertEquals(before == null ? 0 : before.length, after == null ? 0 : after.length);
	}

	@Test
	public void deleteRemovesFolderAndRowAndTellsObservers() throws Exception {
		BookEntry entry = SampleBooks.importBook(context, 103, SampleBooks.TEXT);
		// A one-element array lets the anonymous observer record that it was called.
		final boolean[] heard = {false};
		BookDatabase.getInstance(context).addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				heard[0] = true;
			}
		});
		assertTrue(BookImporter.getInstance(context).deleteBook(entry.bookId));
		assertFalse(new File(entry.dirPath).exists());
		assertNull(BookDatabase.getInstance(context).getBookById(entry.bookId));
		assertTrue(heard[0]);
	}
}
