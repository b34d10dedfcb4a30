/*
 * Runs on the UI thread after PageLoadTask has decoded a span and built its adapter in the
 * background. It swaps the loading view for the pager, attaches the adapter and opens the page
 * found for the key.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

final class PageLoadedTask implements Runnable {
    private final LinePagerAdapter adapter;
    private final int page;
    final PageLoadTask task;

    PageLoadedTask(PageLoadTask task, LinePagerAdapter adapter, int pageNumber) {
        this.task = task;
        this.adapter = adapter;
        this.page = pageNumber;
    }

    @Override
    public final void run() {
        task.reader.loadingView.setVisibility(View.INVISIBLE);
        task.reader.pager.setVisibility(View.VISIBLE);
        task.reader.pager.setAdapter(adapter);
        // The page was already resolved by pageIndexFor on the worker thread, so it is applied
        // directly without further conversion.
        adapter.setPageInternal(page);
        task.reader.pendingRefresh = false;
        task.reader.updateAfterPageLoad();
    }
}
