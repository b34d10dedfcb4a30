/*
 * UI-thread step that follows PageSeekTask. It replaces the loading view with the pager, attaches
 * the new adapter, maps the requested page through getLinePage and moves to it.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

final class PageSwitchedTask implements Runnable {
    private final LinePagerAdapter adapter;
    private final int page;
    final PageSeekTask task;

    PageSwitchedTask(PageSeekTask task, LinePagerAdapter adapter, int pageNumber) {
        this.task = task;
        this.adapter = adapter;
        this.page = pageNumber;
    }

    @Override
    public final void run() {
        task.reader.loadingView.setVisibility(View.INVISIBLE);
        task.reader.pager.setVisibility(View.VISIBLE);
        task.reader.pager.setAdapter(adapter);
        // The conversion runs after setAdapter, so the adapter is already bound to the pager.
        int pageNumber = adapter.getLinePage(page);
        adapter.goToPage(pageNumber);
        // Here updateAfterPageLoad runs while pendingRefresh is still true. PageLoadedTask does
        // the opposite and clears the flag first.
        task.reader.updateAfterPageLoad();
        task.reader.pendingRefresh = false;
    }
}
