/*
 * Puts the same fixed label that BookInfoInstallFailedRunnable uses on one given button, and
 * leaves its enabled state alone, so a button disabled by startInstall stays disabled.
 */
package com.valrovo.reader.gui.view;

import android.widget.Button;

final class ButtonTextRunnable implements Runnable {
    final DownloadListAdapter adapter;
    private final Button button;

    ButtonTextRunnable(DownloadListAdapter downloadListAdapter, Button button) {
        this.adapter = downloadListAdapter;
        this.button = button;
    }

    public final void run() {
        this.button.setText("اشکال در نصب کتاب");
    }
}
