/*
 * Runnable that attaches a prepared LinePagerAdapter to the reader's pager, which it reaches
 * through the loader's page listener and its fields.
 */
package com.valrovo.reader.engine.engine;

final class SetAdapterTask implements Runnable {
    private final LinePagerAdapter adapter;
    final PageLoaderThread loader;

    SetAdapterTask(PageLoaderThread loader, LinePagerAdapter adapter) {
        this.loader = loader;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        loader.pageListener.viewer.owner.activity.pager.setAdapter(adapter);
    }
}
