/*
 * Re-enables the BookInfo download button before updateButtons runs. ReloadRunnable only calls
 * updateButtons.
 */
package com.valrovo.reader.gui.view;

final class EnableAndReloadRunnable implements Runnable {
    final BookInfo bookInfo;

    EnableAndReloadRunnable(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public final void run() {
        this.bookInfo.downloadButton.setEnabled(true);
        this.bookInfo.updateButtons();
    }
}
