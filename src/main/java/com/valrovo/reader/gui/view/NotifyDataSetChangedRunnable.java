/*
 * Refreshes the download activity's list adapter when run. startInstall hands it to
 * BookOpener.importFile alongside the button-relabelling runnable.
 */
package com.valrovo.reader.gui.view;

final class NotifyDataSetChangedRunnable implements Runnable {
    final DownloadListAdapter adapter;

    NotifyDataSetChangedRunnable(DownloadListAdapter downloadListAdapter) {
        this.adapter = downloadListAdapter;
    }

    public final void run() {
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
