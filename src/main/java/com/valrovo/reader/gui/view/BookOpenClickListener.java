/*
 * Opens the tapped book: the click starts the reader activity with the book id in the bookid
 * extra, using the adapter's context for the intent and the fragment to start it.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.engine.ReaderActivity;

// bookOpen click listener
final class BookOpenClickListener implements View.OnClickListener {

	private final BookEntry book;
	final BookGridAdapter adapter;

	BookOpenClickListener(BookGridAdapter gridAdapter,
			BookEntry bookEntry) {
		super();
		adapter = gridAdapter;
		book = bookEntry;
	}

	@Override
	public final void onClick(final View arg0) {
		Intent sliderIntent = new Intent(adapter.context,
				ReaderActivity.class);
		sliderIntent.putExtra("bookid", book.bookId);
		adapter.owner.startActivity(sliderIntent);
	}
}
