/*
 * Binds cursor rows of highlights or notes into search result items for a HighlightFragment.
 * newView inflates the item layout and sets the font once per view. bindView reads fixed column
 * indices and builds an HTML summary of the book title, page reference, and either the note or the
 * content. The icon follows the fragment's filterType.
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
import com.valrovo.reader.engine.text.TextNormalizer;

import com.valrovo.reader.gui.update.FontApplier;
import common.util.text.StringUtil;

final class SearchResultAdapter extends CursorAdapter {
	@Override
	public final void bindView(final View view, final Context context,
			final Cursor cursor) {
		final TextView title11 = (TextView) view
				.findViewById(R.id.textView11);
		final ImageView imageView1 = (ImageView) view
				.findViewById(R.id.imageView1);
		imageView1.setVisibility(View.VISIBLE);
		// Columns are read by position (2, 3 and 6 to 9), so the query behind the cursor must keep
		// that column order.
		int id = cursor.getInt(2);
		int status = cursor.getInt(3);
		String content = cursor.getString(6);
		String note = cursor.getString(8);
		String pageRef = cursor.getString(7);
		String bookTitle = cursor.getString(9);

		// filterType 1 and 0 each pick an icon; any other value leaves the icon from the layout or
		// a previous bind.
		if (fragment.filterType == 1) {
			imageView1.setImageDrawable(fragment.getActivity().getResources()
					.getDrawable(R.drawable.highlight_bookmark));
		} else if (fragment.filterType == 0) {
			imageView1.setImageDrawable(fragment.getActivity().getResources()
					.getDrawable(R.drawable.action_attachment_full));
		}
		// Only this head, up to the msg066 label, is localized; the page reference and the note or
		// content are appended afterwards unchanged.
		String result = "<b>کتاب:</b> " + TextNormalizer.normalize(bookTitle) + "<b><br/>"
				+ context.getString(R.string.msg066);
		result = TextHelper.localize(result, fragment.getActivity());
		result += ":</b> " + pageRef;
		// A non-empty note takes priority over the content; when both are empty, only the book and
		// page lines show.
		if (StringUtil.isEmpty(note)) {
			if (!StringUtil.isEmpty(content)) {
				result += "<br>" + "<b>متن:</b> " + content;
			}
		} else {
			result += "<br>" + "<b>یادداشت:</b> " + note;
		}
		title11.setText(Html.fromHtml(result));
	}

	@Override
	public final View newView(final Context context, final Cursor cursor,
			final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.search_item, parent, false);
		final TextView title11 = (TextView) v.findViewById(R.id.textView11);
		FontApplier.applyFont(title11, "BYekan.ttf", fragment.getActivity());
		return v;
	}

	final HighlightFragment fragment;

	public SearchResultAdapter(final HighlightFragment argFragment,
			final Context context, final Cursor c) {
		// The false argument turns off automatic requery, so the cursor is not requeried when its
		// content changes.
		super(context, c, false);
		fragment = argFragment;
	}
}
