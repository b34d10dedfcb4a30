/*
 * On a long press on a cover, starts the contextual action mode, titles it with the book's title
 * and author, and stores the book id in the fragment, where BookActionModeCallback and
 * DeleteBookClickListener read it when an item is tapped.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

import com.valrovo.reader.engine.data.BookEntry;

// bookLong click listener
final class BookLongClickListener implements View.OnLongClickListener {

	final BookGridAdapter adapter;
	private final BookEntry book;

	BookLongClickListener(BookGridAdapter gridAdapter,
			BookEntry bookEntry) {
		super();
		adapter = gridAdapter;
		book = bookEntry;
	}

	@Override
	public final boolean onLongClick(View v) {
		adapter.actionMode = adapter.owner.getSherlockActivity()
				.startActionMode(new BookActionModeCallback(adapter.owner));
		adapter.actionMode.setTitle(book.title);
		adapter.actionMode.setSubtitle(book.author);
		adapter.owner.selectedBookId = book.bookId;
		return true;
	}
}
