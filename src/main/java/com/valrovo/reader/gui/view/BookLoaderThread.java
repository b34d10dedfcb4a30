/*
 * Runs the parsed-book import for a BookInstaller on its own thread and reports the result through
 * the installer's handler. A non-null BookEntry posts LoadSuccessRunnable with that entry. A null
 * entry or any exception posts LoadFailureRunnable, and the installer's state goes back to 0 in
 * every case.
 */
package com.valrovo.reader.gui.view;

import com.valrovo.reader.engine.BookImporter;
import com.valrovo.reader.engine.data.BookEntry;

final class BookLoaderThread extends Thread {
    final BookInstaller installer;

    BookLoaderThread(BookInstaller installer) {
        this.installer = installer;
    }

    public final void run() {
        try {
            BookEntry entry = BookImporter.getInstance(this.installer.context).importParsed(this.installer.books, this.installer.file, this.installer.cipher);
            if (entry != null) {
                this.installer.handler.post(new LoadSuccessRunnable(this, entry));
                return;
            }
            // Throwing here sends a null entry into the same catch as a failed import, so both
            // post LoadFailureRunnable.
            throw new Exception();
        } catch (Exception e) {
            e.printStackTrace();
            this.installer.handler.post(new LoadFailureRunnable(this));
        } finally {
            // Also runs after the success return, so the state is reset right after posting,
            // possibly before the posted runnable has run.
            this.installer.state = 0;
        }
    }
}
