/*
 * Posted by BookLoadTask to finish setting up the pager. It attaches the page-change listener,
 * chooses a page transformer from the saved animation preference, and then marks the content as
 * loaded.
 */
package com.valrovo.reader.engine.engine;

import android.preference.PreferenceManager;

final class PageTransformerTask implements Runnable {
    final BookLoadTask task;

    PageTransformerTask(BookLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.pager.setOnPageChangeListener(task.activity.pageChangeListener);

        // A missing preference reads as the empty string and selects FlipTransformer. A value
        // matching none of the names leaves the pager's transformer as it was.
        String animation = PreferenceManager.getDefaultSharedPreferences(task.activity.getApplicationContext()).getString("viewpager_animation", "");
        if (animation.equals("Zoom out"))
            task.activity.pager.setPageTransformer(true, new DepthPageTransformer());
        else if (animation.equals("Depth") || animation.equals(""))
            task.activity.pager.setPageTransformer(true, new FlipTransformer());
        else if (animation.equals("Flip") || animation.equals(""))
            task.activity.pager.setPageTransformer(true, new FlipTransformer());

        // Runs last, once the listener and the transformer are in place.
        ReaderActivity.setContentLoaded(task.activity);
    }
}
