/*
 * Receives one book's search callbacks, which may come off the UI thread, and posts them to the
 * activity's handler. Each hit is tagged with this book's title and id before posting, so the
 * combined list can show which book it came from.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.search.SearchCallback;
import com.valrovo.reader.engine.search.SearchHit;

import java.util.ArrayList;
import java.util.Iterator;

final class BookSearchListener implements SearchCallback {
    private final BookEntry book;
    /**
     * Position of the book in selectedBooks, passed on so the done runnable can tell the last
     * book.
     */
    private final int index;
    final BookSearchThread searchThread;

    BookSearchListener(BookSearchThread bookSearchThread, BookEntry book, int index) {
        this.searchThread = bookSearchThread;
        this.book = book;
        this.index = index;
    }

    @Override
    public void onFinished() {
        this.searchThread.listener.activity.handler.post(new BookSearchDoneRunnable(this, this.index));
    }

    @Override
    public void onResultsFound(ArrayList hits) {
        // A new list is posted so the runnable on the UI thread does not iterate the list the
        // engine passed in.
        ArrayList arrayList = new ArrayList();
        Iterator it = hits.iterator();
        while (it.hasNext()) {
            SearchHit hit = (SearchHit) it.next();
            hit.bookTitle = this.book.title;
            hit.bookId = this.book.bookId;
            arrayList.add(hit);
        }
        this.searchThread.listener.activity.handler.post(new BookResultsUpdater(this, arrayList));
    }
}
