package com.valrovo.reader.engine.engine;

import android.preference.PreferenceManager;

final class PageTransformerTask implements Runnable {
    final BookLoadTask task;

    PageTransformerTask(BookLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Sets the page-change listener, then the transformer from preferences.
        task.activity.pager.setOnPageChangeListener(task.activity.pageChangeListener);

        String mgss = PreferenceManager.getDefaultSharedPreferences(task.activity.getApplicationContext()).getString("viewpager_animation", "");
        // "Zoom out" uses DepthPageTransformer; "Depth", "Flip" or an empty value use
        // FlipTransformer; any other value sets no transformer.
        if (mgss.equals("Zoom out"))
            task.activity.pager.setPageTransformer(true, new DepthPageTransformer());
        else if (mgss.equals("Depth") || mgss.equals(""))
            task.activity.pager.setPageTransformer(true, new FlipTransformer());
        else if (mgss.equals("Flip") || mgss.equals(""))
            task.activity.pager.setPageTransformer(true, new FlipTransformer());

        ReaderActivity.setContentLoaded(task.activity);
    }
}
