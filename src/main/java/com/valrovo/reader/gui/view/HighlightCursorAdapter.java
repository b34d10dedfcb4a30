/*
 * newView inflates a search_item row and sets its font once per new view. bindView fills the icon
 * and an HTML text on every bind, recycled views included, reading columns only by index.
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
import com.valrovo.reader.gui.update.FontApplier;

import common.util.text.StringUtil;

/**
 * Rows of GeneralHighlightListActivity: the book title, the page reference, then the note or the
 * highlighted text, from its joined highlight query (columns by position).
 */
final class HighlightCursorAdapter extends CursorAdapter {

	final GeneralHighlightListActivity activity;

	HighlightCursorAdapter(GeneralHighlightListActivity owner, Context context, Cursor c, Cursor crs) {
		// Passing false registers no content observer, so rows change only when the cursor is
		// replaced.
		super(context, c, false);
		activity = owner;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		TextView txt = (TextView) view.findViewById(R.id.textView11);
		ImageView type = (ImageView) view.findViewById(R.id.imageView1);
		String note = cursor.getString(8);
		String text = cursor.getString(6);
		type.setVisibility(View.VISIBLE);
		// Equal values in columns 2 and 3 give the bookmark icon and anything else gives the
		// attachment icon. For example, 12 and 12 shows the bookmark.
		type.setImageResource(cursor.getInt(2) == cursor.getInt(3) ? R.drawable.highlight_bookmark
				: R.drawable.action_attachment_full);
		// A non-empty note replaces the highlighted text entirely. With both empty, only the bold
		// title and page lines appear.
		txt.setText(Html.fromHtml("<b>" + cursor.getString(9) + "</b><br><b>" + context.getString(R.string.msg066)
				+ ":</b> " + cursor.getString(7)
				+ (StringUtil.isEmpty(note) ? (StringUtil.isEmpty(text) ? "" : "<br>" + text) : "<br>" + note)));
	}

	@Override
	public final View newView(Context context, Cursor c, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
		FontApplier.applyFont(v.findViewById(R.id.textView11), "BYekan.ttf", activity);
		return v;
	}
}
