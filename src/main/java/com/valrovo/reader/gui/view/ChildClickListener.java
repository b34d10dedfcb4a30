/*
 * Handles clicks on rows of the nested contents lists by returning false, so the click is not
 * consumed and the list view's default handling runs.
 */
package com.valrovo.reader.gui.view;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final TocExpandableAdapter adapter;

  ChildClickListener(TocExpandableAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    return false;
  }
}
