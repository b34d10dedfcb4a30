/*
 * Opens ReaderActivity from the BookInfo screen for one BookEntry, using the screen both as the
 * intent's context and to start it, with the entry's bookId under the "bookid" extra.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.engine.data.BookEntry;

final class ReaderLaunchClickListener implements View.OnClickListener {
    final BookInfo bookInfo;
    private final BookEntry book;

    ReaderLaunchClickListener(BookInfo bookInfo, BookEntry entry) {
        this.bookInfo = bookInfo;
        this.book = entry;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.bookInfo, ReaderActivity.class);
        intent.putExtra("bookid", this.book.bookId);
        this.bookInfo.startActivity(intent);
    }
}
