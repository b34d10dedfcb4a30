/*
 * Returns the contents screen to the tree when the search action collapses, hiding the result
 * list.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;

final class TocSearchExpandListener
  implements MenuItem.OnActionExpandListener
{
  final TocTreeFragment fragment;

  TocSearchExpandListener(TocTreeFragment fragment)
  {
    this.fragment = fragment;
  }

  public final boolean onMenuItemActionCollapse(MenuItem item)
  {
    this.fragment.listView.setVisibility(View.INVISIBLE);
    this.fragment.treeView.setVisibility(View.VISIBLE);
    return true;
  }

  public final boolean onMenuItemActionExpand(MenuItem item)
  {
    // Expansion is allowed without changing views; the switch to results happens once
    // TocSearchListener gets a non-empty query.
    return true;
  }
}
