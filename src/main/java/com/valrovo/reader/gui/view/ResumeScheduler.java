/*
 * Serves as the callback DownloadClickListener gives BookOpener; when run, it posts a
 * ResumeRunnable to the library activity's handler, so onResume runs on that handler's thread
 * rather than the caller's.
 */
package com.valrovo.reader.gui.view;

final class ResumeScheduler implements Runnable {
    final DownloadClickListener clickListener;

    ResumeScheduler(DownloadClickListener owner) {
        clickListener = owner;
    }

    @Override
    public void run() {
        clickListener.adapter.activity.handler.post(new ResumeRunnable(this));
    }
}
