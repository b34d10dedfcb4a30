package com.valrovo.reader.gui.view;

import java.util.ArrayList;

/**
 * A header in the nested contents tree. position is the header's index in the title list.
 */
final class TocNode
{
  ArrayList children;
  int level;
  String title;

  public TocNode(TocTreeFragment fragment,String paramString1, int paramInt, String paramString2)
  {
    this.fragment = fragment;
    this.title = paramString1;
    this.position = paramInt;
    this.headerTag = paramString2;
    try
    {
      // Removing h or H leaves the number, so "H3" becomes 3. A tag that doesn't parse, such as
      // "", gives level 0.
      this.level = Integer.parseInt(paramString2.replaceAll("[hH]", ""));
    }
    catch (Exception localException)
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
