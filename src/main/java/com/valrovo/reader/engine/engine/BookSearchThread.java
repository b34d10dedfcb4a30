/*
 * Searches each book in selectedBooks in list order on a background thread with the shared
 * lastQuery. For each book it loads the BookEntry by id, creates a search engine kept in the
 * activity's searchHelper, and hands it a BookSearchListener holding the book's index. Results and
 * completion reach the UI through that listener.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.search.SearchEngine;

final class BookSearchThread extends Thread {
    final AllBooksQueryListener listener;

    BookSearchThread(AllBooksQueryListener searchQueryListener) {
        listener = searchQueryListener;
    }

    @Override
    public void run() {
        // size() is read on each pass, so selectedBooks must not change while the thread runs.
        for (int i = 0; i < listener.activity.selectedBooks.size(); i++) {
            try {
                BookItem b = (BookItem) listener.activity.selectedBooks.get(i);
                BookDatabase bookDatabaseInstance = BookDatabase.getInstance(listener.activity.getApplicationContext());
                BookEntry book = bookDatabaseInstance.getBookById(b.bookId);
                // Overwritten for each book, so searchHelper holds the engine of the book searched
                // most recently.
                listener.activity.searchHelper = SearchEngine.create(book, listener.activity);
                listener.activity.searchHelper.search(SearchActivityAllBook.lastQuery, new BookSearchListener(this, book, i));
            } catch (Exception e1) {
                // A book that fails is skipped, and the remaining books are still searched; a last
                // book that fails still ends the search.
                e1.printStackTrace();
                // onFinished reads only the index, so the missing book does not matter here.
                new BookSearchListener(this, null, i).onFinished();
            }
        }
    }
}
