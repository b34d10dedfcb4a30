/*
 * Re-enables the BookInfo download button and puts a fixed label on it, but does not call
 * updateButtons as EnableAndReloadRunnable does.
 */
package com.valrovo.reader.gui.view;

final class BookInfoInstallFailedRunnable implements Runnable {
    final BookInfo bookInfo;

    BookInfoInstallFailedRunnable(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public final void run() {
        this.bookInfo.downloadButton.setEnabled(true);
        this.bookInfo.downloadButton.setText("اشکال در نصب کتاب");
    }
}
