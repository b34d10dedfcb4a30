/*
 * Opens ReaderActivity for the installed book whose id DownloadListAdapter found by matching
 * remote numbers, passing it under the "bookid" extra. The intent uses the adapter's context and
 * is started from the download activity.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.engine.engine.ReaderActivity;

final class ReadBookClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    private final long bookId;

    ReadBookClickListener(DownloadListAdapter downloadListAdapter, long bookId) {
        this.adapter = downloadListAdapter;
        this.bookId = bookId;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.getContext(), ReaderActivity.class);
        intent.putExtra("bookid", this.bookId);
        this.adapter.activity.startActivity(intent);
    }
}
