/*
 * Hands the tapped catalogue entry to BookOpener with a ResumeScheduler callback, whose run later
 * re-enters the library activity's onResume through its handler.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.BookOpener;

final class DownloadClickListener implements View.OnClickListener {
    final PackageListAdapter adapter;
    private final BookDetails item;

    DownloadClickListener(PackageListAdapter owner, BookDetails item) {
        adapter = owner;
        this.item = item;
    }

    @Override
    public void onClick(View anotherView) {
        // A null entry is ignored, so no callback is scheduled.
        if (item != null)
            BookOpener.openBookWithCallback(adapter.activity, item, new ResumeScheduler(this));
    }
}
