/*
 * On click, hands the BookInfo screen and its item to BookOpener.openBook, passing the screen in
 * two argument positions.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

import com.valrovo.reader.gui.update.BookOpener;

final class InstallClickListener implements View.OnClickListener {
    final BookInfo bookInfo;

    InstallClickListener(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public final void onClick(View view) {
        BookOpener.openBook(this.bookInfo, this.bookInfo.item, this.bookInfo);
    }
}
