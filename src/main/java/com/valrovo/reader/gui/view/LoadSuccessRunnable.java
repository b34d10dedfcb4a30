package com.valrovo.reader.gui.view;

import com.valrovo.reader.engine.data.BookEntry;

final class LoadSuccessRunnable implements Runnable {
    private final BookEntry book;
    final BookLoaderThread loader;

    LoadSuccessRunnable(BookLoaderThread loader, BookEntry entry) {
        this.loader = loader;
        this.book = entry;
    }

    /**
     * A successful import reports the new book's id through onInstalled.
     */
    public final void run() {
        this.loader.installer.resultListener.onInstalled(this.book.bookId);
    }
}
