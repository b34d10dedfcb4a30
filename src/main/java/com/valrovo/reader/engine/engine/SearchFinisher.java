/*
 * Runs on the UI thread once a single-book search ends and has the activity update its footer.
 */
package com.valrovo.reader.engine.engine;

final class SearchFinisher implements Runnable {
    final SearchListener listener;

    SearchFinisher(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.thread.activity.updateFooter();
    }
}
