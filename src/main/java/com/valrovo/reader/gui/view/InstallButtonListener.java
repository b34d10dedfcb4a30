/*
 * Starts the install of its DownloadItem through startInstall. The clicked view is cast to Button,
 * so the listener must be attached to a Button.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

final class InstallButtonListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    private final DownloadItem item;

    InstallButtonListener(DownloadListAdapter downloadListAdapter, DownloadItem downloadItem) {
        this.adapter = downloadListAdapter;
        this.item = downloadItem;
    }

    public final void onClick(View view) {
        this.adapter.startInstall((android.widget.Button) view, this.item);
    }
}
