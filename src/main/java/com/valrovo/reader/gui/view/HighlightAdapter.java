/*
 * Binds rows of a highlight cursor to search_item rows, each with a kind icon and an HTML summary.
 * A row whose start and end indices are equal is a bookmark; otherwise a non-empty note marks an
 * annotated highlight, and a note-less one is a plain highlight. getItemViewType sorts rows into
 * these same three kinds, so the list recycles a row view only for a row of the same kind. newView
 * sets the custom font once per inflated row, and bindView fills in text and icon on every bind.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;

import common.util.text.StringUtil;

final class HighlightAdapter extends CursorAdapter {
    /**
     * Used only to look up column indices; the row values are read from the cursor passed to
     * bindView or returned by getItem.
     */
    private final Cursor cursor;
    final HighlightListFragment fragment;

    HighlightAdapter(final HighlightListFragment owner, Context context, Cursor c, Cursor crs) {
        // The false flag turns off automatic requery; the owning fragment registers the cursor
        // with the activity instead.
        super(context, c, false);
        fragment = owner;
        this.cursor = crs;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        TextView txt = (TextView) view.findViewById(R.id.textView11);
        final ImageView type = (ImageView) view.findViewById(R.id.imageView1);
        // A plain highlight without a note keeps the drawable the layout or the recycled row
        // already holds, because neither branch below sets one.
        type.setVisibility(View.VISIBLE);
        int start_index = cursor.getInt(this.cursor
                .getColumnIndex("start_index"));
        int end_index = cursor.getInt(this.cursor.getColumnIndex("end_index"));
        String text = cursor.getString(this.cursor
                .getColumnIndex("description_text"));
        String note = cursor.getString(this.cursor.getColumnIndex("note"));
        String title = cursor.getString(this.cursor
                .getColumnIndex("description_title"));
        // Equal indices mean a zero-length range, which is shown with the bookmark icon.
        if (start_index == end_index) {

            type.setImageDrawable(fragment.getActivity().getResources()
                    .getDrawable(R.drawable.highlight_bookmark));
        } else {
            if (!StringUtil.isEmpty(note)) {
                type.setImageDrawable(fragment.getActivity().getResources()
                        .getDrawable(R.drawable.action_attachment_full));
            }
        }

        // The label is the shaped heading string and the title, then the note if there is one,
        // otherwise the highlighted text, otherwise nothing; Html.fromHtml renders the bold tags
        // and line breaks.
        txt.setText(Html.fromHtml(TextHelper.shape("<b>" + context.getString(R.string.msg066), fragment.getActivity()) + ":</b> "
                + title
                + (StringUtil.isEmpty(note) ? (StringUtil.isEmpty(text) ? ""
                : "<br><b>متن:</b> " + text)
                : "<br><b>یادداشت:</b> " + note)));
    }

    // 0: bookmark, 1: plain highlight, 2: highlight with a note
    @Override
    public int getItemViewType(final int position) {
        int item = 0;
        Cursor cur = (Cursor) getItem(position);
        int startIndex = cur.getInt(this.cursor
                .getColumnIndex("start_index"));
        int endIndex = cur.getInt(this.cursor.getColumnIndex("end_index"));
        String note = cur.getString(this.cursor.getColumnIndex("note"));
        if (endIndex == startIndex) {
            item = 0;
        } else {
            if (!StringUtil.isEmpty(note)) {
                item = 2;
            } else {
                item = 1;
            }
        }
        return item;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType can return, 0 to 2.
        return 3;
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.search_item,
                parent, false);
        TextView title = (TextView) v.findViewById(R.id.textView11);
        // The font is applied only when a row is inflated; recycled rows keep it.
        HighlightListFragment.applyFont(title, "BYekan.ttf", fragment.getActivity());
        return v;
    }

}
