/*
 * One contents header as stored in the tree state manager: its title and its index in the title
 * list.
 */
package com.valrovo.reader.gui.view;

import java.io.Serializable;

public final class TocEntry implements Serializable{

    /**
     * transient keeps the fragment out of the serialized tree state that TocTreeFragment saves.
     */
    final transient TocTreeFragment fragment;

    public TocEntry(TocTreeFragment fragment, String title, int position)
    {
        this.fragment = fragment;
        this.title = title;
        this.position = position;
    }
    public String title;
    public int position;
}
