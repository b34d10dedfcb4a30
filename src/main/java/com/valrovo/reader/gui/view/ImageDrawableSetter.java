/*
 * Wraps one setImageDrawable call as a Runnable, so the drawable can be assigned to the view later
 * on whichever thread the runnable is posted to.
 */
package com.valrovo.reader.gui.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageDrawableSetter implements Runnable {
    private final Drawable drawable;
    private final ImageView imageView;
    final CoverLoader parent;

    ImageDrawableSetter(CoverLoader loader, ImageView view, Drawable drawable) {
        this.parent = loader;
        this.imageView = view;
        this.drawable = drawable;
    }

    public final void run() {
        this.imageView.setImageDrawable(this.drawable);
    }
}
