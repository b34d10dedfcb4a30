package com.valrovo.reader.gui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A book cover in the library rows; it is tinted while pressed.
 */
final class BookCoverView extends ImageView
{
    BookCoverView(Context context)
    {
        super(context);
        setOnTouchListener(new CoverTouchListener(this));
    }

    final void setCover(Drawable drawable)
    {
        setImageDrawable(drawable);
    }
}
