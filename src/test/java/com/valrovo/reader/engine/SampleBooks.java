/*
 * storage must run before any import, so that BookImporter and AppSettings use the new folder.
 * importBook calls it itself, while makePackage alone only writes a package into the folder it is
 * given.
 */
package com.valrovo.reader.engine;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.stub.BookPackageWriter;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** Makes packages with the stubs/ writer and imports them; storage goes to a fresh temp folder. */
public final class SampleBooks {
	/**
	 * The sample has a level-one heading, a meta note, an image link, a level-two heading, a line
	 * of multi-byte text and a page-break marker, so the second chapter starts at a byte offset
	 * after non-ASCII characters.
	 */
	public static final String TEXT = "# Chapter one\nPlain <meta info=\"A note\" type=\"note\">linked words</meta> here.\n"
			+ "![image](img/a.png)\n## Section two\n\u0643\u0650\u062A\u0627\u0628\u064C \u062E\u0648\u0628\u064A \u0627\u0633\u062A\n![pagebreak](2)\n";
	public static final byte[] IMAGE = {1, 2, 3, 4};

	public static File storage(Context context) throws Exception {
		// Each test has a fresh application: the singletons must not keep the last one's database.
		ReflectionHelpers.setStaticField(BookDatabase.class, "instance", null);
		ReflectionHelpers.setStaticField(BookImporter.class, "instance", null);
		File dir = Files.createTempDirectory("engine").toFile();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The install and cache paths point into the temp folder; loadSettings must come after the
		// commit so that it reads them.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("installPath", dir + "/books").putString("cachePath", dir + "/temp").commit();
		AppSettings.loadSettings(context);
		return dir;
	}

	public static String makePackage(File dir, int number, String text) throws Exception {
		// Packages are named after their number, so packages with different numbers in one folder
		// do not overwrite each other.
		String path = dir + "/book" + number + ".pkg";
		BookPackageWriter.write(path, number, "Title " + number, "Author", "1392", "About", text,
				"cover".getBytes(), Collections.singletonMap("img/a.png", IMAGE));
		return path;
	}

	public static BookEntry importBook(Context context, int number, String text) throws Exception {
		File dir = storage(context);
		return BookImporter.getInstance(context).importFromPath(makePackage(dir, number, text));
	}
}
