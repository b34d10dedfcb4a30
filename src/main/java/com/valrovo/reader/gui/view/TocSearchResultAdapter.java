/*
 * Lists flat search results as TocNode titles, using the same row layout as top-level contents
 * headers.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.gui.update.FontApplier;

final class TocSearchResultAdapter extends ArrayAdapter
{
  private Context context;
  final TocTreeFragment fragment;

  public TocSearchResultAdapter(TocTreeFragment fragment, Context context)
  {
    // Resource id 0 is never used for inflation because getView inflates header_one_row itself.
    super(context,0);
    this.fragment = fragment;
    this.context = context;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
      convertView = View.inflate(this.context, R.layout.header_one_row, null);
    // The arrow icon is hidden because results are not expanded; it is hidden on every bind, so
    // recycled rows stay hidden too.
    convertView.findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
    TextView titleView = (TextView)convertView.findViewById(R.id.textView1);
    titleView.setText(TextHelper.prepareText(((TocNode)getItem(position)).title, fragment.getActivity()));
    FontApplier.applyFont(titleView, "BYekan.ttf", this.context);
    return convertView;
  }
}
