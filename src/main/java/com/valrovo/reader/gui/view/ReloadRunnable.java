/*
 * Calls BookInfo.updateButtons when run, leaving the download button's enabled state to that
 * method.
 */
package com.valrovo.reader.gui.view;

final class ReloadRunnable implements Runnable {
    final BookInfo bookInfo;

    ReloadRunnable(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public final void run() {
        this.bookInfo.updateButtons();
    }
}
