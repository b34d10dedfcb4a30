package com.valrovo.reader.engine.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valrovo.reader.engine.AudioPlayer;
import com.valrovo.reader.engine.BookImporter;
import com.valrovo.reader.engine.SampleBooks;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens a book imported through the engine's importer in the reader, as the library does. */
abstract class ReaderTestBase {
	/** Three spans: text before the first heading with chapter one, chapter two, chapter three. */
	static String text() {
		StringBuilder b = new StringBuilder();
		for (int c = 1; c <= 3; c++) {
			b.append("# Chapter ").append(c).append("\n");
			for (int i = 0; i < 40; i++)
				b.append("Line ").append(i).append(" of chapter ").append(c)
						.append(" with some words to fill the page width nicely.\n");
		}
		return b.toString();
	}

	private static int number = 1;

	/** The app's singletons would keep the previous test's database and player. */
	@Before
	public void freshSingletons() {
		ReflectionHelpers.setStaticField(BookDatabase.class, "instance", null);
		ReflectionHelpers.setStaticField(BookImporter.class, "instance", null);
		ReflectionHelpers.setStaticField(AudioPlayer.class, "instance", null);
	}

	BookEntry book;
	ActivityController<ReaderActivity> controller;
	ReaderActivity reader;

	ReaderActivity open(Intent extras) throws Exception {
		return open(extras, text());
	}

	ReaderActivity open(Intent extras, String text) throws Exception {
		return open(extras, SampleBooks.importBook(RuntimeEnvironment.getApplication(), number++, text));
	}

	ReaderActivity open(Intent extras, BookEntry imported) throws Exception {
		book = imported;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
		intent.putExtra("bookid", book.bookId);
		if (extras != null)
			intent.putExtras(extras);
		controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		reader = controller.get();
		settle();
		return reader;
	}

	/** Lets the loading threads finish and runs what they post, until the reader is quiet. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	LinePagerAdapter adapter() {
		return (LinePagerAdapter) reader.pager.getAdapter();
	}
}
