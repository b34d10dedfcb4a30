/*
 * Holds one book's display data for the selection list, copied from a BookEntry, plus the checked
 * flag that the row checkbox sets and the search start reads.
 */
package com.valrovo.reader.engine.engine;

import android.graphics.drawable.BitmapDrawable;

import com.valrovo.reader.engine.data.BookEntry;

final class BookItem {
    String author;
    BitmapDrawable cover;
    /**
     * Starts false, so a book is searched only after the user ticks it.
     */
    boolean checked;
    long bookId;
    String title;
    final SearchActivityAllBook activity;
    int version;
    int sortOrder;
    int level;

    public BookItem(SearchActivityAllBook searchActivity, BookEntry book) {
        this.activity = searchActivity;
        this.checked = false;
        this.title = book.title;
        this.cover = book.cover;
        this.bookId = book.bookId;
        this.author = book.author;
        // The three subject fields of the entry are kept under these names in this order.
        this.sortOrder = book.subject;
        this.version = book.subject1;
        this.level = book.subject2;
    }


    @Override
    public final String toString() {
        return String.format("[BookItem] title: %s, author: %s, isChecked: %s", this.title, this.author, this.checked);
    }
}
