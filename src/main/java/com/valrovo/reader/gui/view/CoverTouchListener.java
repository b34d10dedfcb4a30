package com.valrovo.reader.gui.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class CoverTouchListener
    implements android.view.View.OnTouchListener
{
    final BookCoverView cover;

    CoverTouchListener(BookCoverView bookcoverview)
    {
        super();
        cover = bookcoverview;
        
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // The cover is tinted while pressed, and any other action clears the tint. Returning false
        // lets the click listener still see the events.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN || motionevent.getAction() == MotionEvent.ACTION_MOVE)
            cover.setColorFilter(Color.argb(155, 109, 181, 255));
        else
            cover.setColorFilter(Color.argb(0, 109, 181, 255));
       
        return false;
    }
}
