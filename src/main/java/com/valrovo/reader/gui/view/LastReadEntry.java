/*
 * One dashboard row: its books, a type set to 0 here, which opens the reader on tap, and a title
 * from resources.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;

import com.valrovo.reader.R;

public final class LastReadEntry
{
    Object[] books;
    int      type;
    String   title;

    public LastReadEntry(Object aobj[], Context context)
    {
        super();
        type = 0;
        title = context.getString(R.string.slide_activity_last_read_book);
        books = aobj;
        
    }
}
