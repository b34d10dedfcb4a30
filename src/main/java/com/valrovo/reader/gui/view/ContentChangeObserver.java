/*
 * Bridges the database's Observable notifications to the loader: every change, whatever its
 * argument, calls onContentChanged on the LastReadLoader it was built with.
 */
package com.valrovo.reader.gui.view;

import java.util.Observable;
import java.util.Observer;

final class ContentChangeObserver
    implements Observer
{
    final LastReadLoader loader;

    ContentChangeObserver(LastReadLoader lastreadloader)
    {
        super();
        loader = lastreadloader;
        
    }

    public final void update(Observable observable, Object obj)
    {
        loader.onContentChanged();
        
    }
}
