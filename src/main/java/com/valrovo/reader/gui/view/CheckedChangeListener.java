/*
 * Keeps the adapter's set of checked table-of-contents entries in step with the checkboxes. Each
 * checkbox carries its TocEntry as its tag; checking adds that entry to the shared set and
 * unchecking removes it.
 */
package com.valrovo.reader.gui.view;

import android.widget.CompoundButton;

final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final CheckedTreeAdapter adapter;

    CheckedChangeListener(CheckedTreeAdapter checkedtreeadapter)
    {
        super();
        adapter = checkedtreeadapter;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        TocEntry tocentry = (TocEntry) compoundbutton.getTag();
        if (flag)
        {
            adapter.checkedItems.add(tocentry);
            return;
        } else
        {
            adapter.checkedItems.remove(tocentry);
            return;
        }
    }
}
