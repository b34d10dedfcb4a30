/*
 * Splits the flat array of laid-out lines into pages and records, for each page, a running count
 * of heading runs. paginate first stamps every line with the path of the nearest page-break tag at
 * or after it. It then walks the lines in order and closes a page when the height overflows, when
 * a style 1 or 2 line follows a line of another style, or at a page-break line when
 * AppSettings.breakPageAtChapter is set. pages and pageHeadingCounts stay null until paginate
 * runs.
 */
package com.valrovo.reader.engine;

import com.valrovo.reader.gui.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public final class PageList {

  public List pages;
  public List pageHeadingCounts;
  public TextLine[] lines;

  public PageList(TextLine[] lines) {
    this.lines = lines;
  }

  /**
   * Returns the first page-break line at or after the first line whose start equals line.start, or
   * null when none follows.
   */
  private TextLine findPictureLine(TextLine line) {

    TextLine pageStartLine=null;
    boolean lookFlag=false;

    for (TextLine l : lines) {

      if (l.start == line.start)
        lookFlag=true;
      if(lookFlag && l.isMedia && l.picture.isPageBreak()) {
        pageStartLine = l;
        break;
      }
    }
    return pageStartLine;
  }

  public final void paginate(int avHeight, int pad) {
    pages = new ArrayList<TextLine[]>();
    pageHeadingCounts = new ArrayList<int[]>();
    ArrayList currentPage = new ArrayList();

    int pageHeight = avHeight - 2 * pad;
    int currentHeight = 0;

    String chapterTitle = "";

    int headCount=0;

    for (int i = lines.length - 1; i >= 0; i--) {

      if (lines[i].isMedia && lines[i].picture.isPageBreak())
        chapterTitle = lines[i].picture.path;
      lines[i].chapterTitle=chapterTitle;
    }

    for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {

      TextLine line = lines[lineIndex];
      int gap = 0;

      if (lineIndex > 0) {
        TextLine prev = lines[lineIndex - 1];
        // gap is the previous line's extra leading: bound height times lineSpacing minus bound
        // height, e.g. 40 * 1.5 - 40 = 20.
        gap = (int) ((prev.style.boundBottom - prev.style.boundTop) * prev.style.lineSpacing - (prev.style.boundBottom - prev.style.boundTop));
      }

      int prevStyleId=-1;
      boolean styleChange=false;

      if (lineIndex >0)
        prevStyleId=lines[lineIndex - 1].style.styleId;

      if (lineIndex>0 && line.style.styleId!=prevStyleId)
        styleChange=true;

      if (currentHeight + line.getHeight() + gap > pageHeight
          || (line.style.styleId > 0 && line.style.styleId < 3 && currentPage.size() > 0 && styleChange) ||
          (line.picture != null && line.picture.isPageBreak() && AppSettings.breakPageAtChapter)) {

        // The page-break line at or after the breaking line is appended to the page being closed.
        if(AppSettings.breakPageAtChapter && AppSettings.showPages) {
          TextLine pageStartLine = findPictureLine(line);
          if (pageStartLine != null) {
              currentPage.add(pageStartLine);
          }
        }

        TextLine[] page = new TextLine[currentPage.size()];
        for(int j=0;j<page.length;j++)  {

          TextLine l=(TextLine)currentPage.get(j);
          page[j]=(TextLine)currentPage.get(j);
          // headCount is never reset, so each pageHeadingCounts entry is the total up to and
          // including that page. A run is counted for a line with styleId above 0 that opens the
          // page or whose style differs from the line before.
          if(l.style.styleId > 0 && (j==0 || ((TextLine)currentPage.get(j - 1)).style.styleId!=l.style.styleId))
            headCount++;
        }

        pages.add(page);
        pageHeadingCounts.add(new int[]{headCount});
        currentPage = new ArrayList();

        if(!(line.isMedia && line.picture.isPageBreak() && AppSettings.breakPageAtChapter)) // if it is a page break skip it in next page
          currentPage.add(line);

        // The breaking line's height seeds the new page, even when the line itself was left off.
        currentHeight = line.getHeight();
      } else {

        currentHeight += line.getHeight() + gap;
        currentPage.add(line);
      }

    }
    // The remaining lines, possibly none, form the last page.
    TextLine[] page = new TextLine[currentPage.size()];

    for(int j=0;j<page.length;j++)  {
      TextLine l=(TextLine)currentPage.get(j);
      page[j]=(TextLine)currentPage.get(j);

      if(l.style.styleId > 0 && (j==0 || ((TextLine)currentPage.get(j - 1)).style.styleId!=l.style.styleId))
        headCount++;
    }

    pages.add(page);
    pageHeadingCounts.add(new int[]{headCount});
  }
}
