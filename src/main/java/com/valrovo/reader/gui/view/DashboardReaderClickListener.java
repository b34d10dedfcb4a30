/*
 * Opens ReaderActivity for one BookEntry when its view is clicked, passing the entry's bookId
 * under the "bookid" extra that ReadBookClickListener and ReaderLaunchClickListener also use.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.engine.data.BookEntry;

final class DashboardReaderClickListener implements View.OnClickListener {
    final Dashboard dashboard;
    private final BookEntry book;

    DashboardReaderClickListener(Dashboard dashboard2, BookEntry entry) {
        this.dashboard = dashboard2;
        this.book = entry;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.dashboard.getApplicationContext(), ReaderActivity.class);
        intent.putExtra("bookid", this.book.bookId);
        // Starting from the Dashboard activity rather than the application context means no
        // new-task flag is needed.
        this.dashboard.startActivity(intent);
    }
}
