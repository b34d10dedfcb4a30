/*
 * A header in the contents hierarchy built by TocTreeFragment and by the search results.
 */
package com.valrovo.reader.gui.view;

import java.util.ArrayList;

final class TocNode
{
  ArrayList children;
  int level;
  String title;

  public TocNode(TocTreeFragment fragment,String title, int position, String headerTag)
  {
    this.fragment = fragment;
    this.title = title;
    this.position = position;
    this.headerTag = headerTag;
    try
    {
      // The level is the number left after removing h and H, so "H3" gives 3; a null or
      // non-numeric tag gives 0.
      this.level = Integer.parseInt(headerTag.replaceAll("[hH]", ""));
    }
    catch (Exception e)
    {
      this.level = 0;
    }
    this.children = new ArrayList();
  }

  public final String toString()
  {
    return "[Node] title: " + this.title + " pos: " + this.position;
  }
  int position;
  private String headerTag;

  final TocTreeFragment fragment;
}
