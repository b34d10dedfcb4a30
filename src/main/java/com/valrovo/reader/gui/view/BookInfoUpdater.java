/*
 * Fills a book's detail screen from the first entry of a details result: title, description,
 * rating and download line, with a fixed bold heading placed in the author view. A null or empty
 * result leaves every view as it was.
 */
package com.valrovo.reader.gui.view;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.BookInfoListener;

import java.util.ArrayList;

final class BookInfoUpdater
  implements BookInfoListener
{
  final BookInfo info;
  private final RatingBarCustom ratingBar;
  private final TextView downloadView;
  private final TextView descriptionView;
  private final TextView authorView;
  private final TextView titleView;

  BookInfoUpdater(BookInfo bookInfo, TextView titleView, TextView authorView, TextView descriptionView, RatingBarCustom ratingBar, TextView downloadView)
  {
    this.info = bookInfo;
    this.titleView = titleView;
    this.authorView = authorView;
    this.descriptionView = descriptionView;
    this.ratingBar = ratingBar;
    this.downloadView = downloadView;
  }

  /**
   * Only index 0 is read; any further entries are ignored.
   */
  public final void onEntries(ArrayList entries)
  {
    if ((entries != null) && (entries.size() != 0))
    {
      BookDetails details = (BookDetails)entries.get(0);
      // String.valueOf turns a null title into the text "null" instead of failing.
      this.titleView.setText(new StringBuilder(String.valueOf(details.title)).toString());
      this.authorView.setText(Html.fromHtml("<b>توضیحات</b>"));
      // Control characters other than line breaks and tabs are replaced by spaces
      this.descriptionView.setText(TextHelper.prepareText(details.description == null ? "" : details.description.replaceAll("[\\p{C}&&[^\r\n\t]]", " "), info.getApplicationContext()));
      this.ratingBar.setRating(details.rating);
      // A null or empty downloadInfo clears the line; otherwise the bold prefix and the value are
      // parsed together as HTML, so markup inside downloadInfo is rendered too.
      this.downloadView.setText(Html.fromHtml(TextUtils.isEmpty(details.downloadInfo) ? "" : "<b>دانلود: </b>" + details.downloadInfo));
    }
  }
}
