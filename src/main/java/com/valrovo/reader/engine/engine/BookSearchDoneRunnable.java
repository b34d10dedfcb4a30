/*
 * Posted on the UI thread when one book's search ends; only the runnable for the last index of
 * selectedBooks shows the final count and clears the searching flag.
 */
package com.valrovo.reader.engine.engine;

final class BookSearchDoneRunnable implements Runnable {
    final BookSearchListener listener;
    private final int index;

    BookSearchDoneRunnable(BookSearchListener bookSearchListener, int i) {
        this.listener = bookSearchListener;
        this.index = i;
    }

    @Override
    public void run() {
        // It does not wait for earlier books: with 3 books, index 2 ends the search even if book 0
        // is still running.
        if (this.index == this.listener.searchThread.listener.activity.selectedBooks.size() - 1) {
            SearchActivityAllBook.showResultCount(this.listener.searchThread.listener.activity);
            this.listener.searchThread.listener.searching = false;
        }
    }
}
