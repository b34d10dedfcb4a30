package com.valrovo.reader.gui.view;

final class LoadFailureRunnable implements Runnable {
    final BookLoaderThread loader;

    LoadFailureRunnable(BookLoaderThread loader) {
        this.loader = loader;
    }

    /**
     * A failed import is reported through onInstallFailed, which carries no book id.
     */
    public final void run() {
        this.loader.installer.resultListener.onInstallFailed();
    }
}
