package com.valrovo.reader.gui.view;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final TocExpandableAdapter adapter;

  ChildClickListener(TocExpandableAdapter paramTocExpandableAdapter)
  {
    adapter = paramTocExpandableAdapter;
  }

  /**
   * Returning false leaves the click unconsumed, so the list's default handling goes on.
   */
  public final boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2, long paramLong)
  {
    return false;
  }
}
