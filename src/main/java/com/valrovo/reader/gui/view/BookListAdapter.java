/*
 * Renders each BookDetails in the offline library list as a row with a details line or a
 * price-and-buy line, a type icon, and a download or installed icon. getView rebuilds the row's
 * state from the item on every call, whether the view is new or recycled. It checks the item's id
 * against the activity's installedBooks and marks matching items installed. The title, status and
 * HTML info line (author and page count, or child count for topics) are localized through
 * TextHelper. The download and buy listeners receive this adapter and the item, and reach the
 * activity through its field.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.FontApplier;

import shared.graphics.icon.IconLoader;

import java.util.ArrayList;

final class BookListAdapter extends BaseAdapter {
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are positions, so they only identify rows within this adapter's current list.
		return position;
	}

	
	
	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final BookDetails item = (BookDetails) items.get(position);
		View v = convertView;
		// A recycled view skips inflation, icon loading and font setup, because those were done
		// when it was first inflated.
		if (v == null) {
			v = inflater.inflate(R.layout.pck_listview_item, null);

			title = (TextView) v.findViewById(R.id.packge_title);
			desc = (TextView) v.findViewById(R.id.package_desc);
			statusView = (TextView) v.findViewById(R.id.textView1);
			iconView1 = (ImageView) v.findViewById(R.id.imageView1);
			IconLoader.load(R.drawable.download, activity
					.getApplicationContext(), iconView1);
			FontApplier.applyFont(title,
					"BYekan.ttf", activity.getApplicationContext());
			FontApplier.applyFont(desc, "BYekan.ttf",
					activity.getApplicationContext());
			FontApplier.applyFont(statusView,
					"BYekan.ttf", activity.getApplicationContext());
		}
		// Looked up again because the shared fields may still point at views of a different row
		// than this recycled one.
		statusView = (TextView) v.findViewById(R.id.textView1);
		final LinearLayout linearLayout1 = (LinearLayout) v
				.findViewById(R.id.linearLayout1);
		final LinearLayout linearLayout3 = (LinearLayout) v
				.findViewById(R.id.linearLayout3);
		// Reset on every bind, because a recycled view may still show the buy layout of another
		// item.
		linearLayout3.setVisibility(View.GONE);
		linearLayout1.setVisibility(View.VISIBLE);

		// unpaid items show the price and a buy button instead of the details row
		if (item.price > 0 && item.purchaseCode == null) {
			linearLayout3.setVisibility(View.VISIBLE);
			linearLayout1.setVisibility(View.GONE);
			final TextView tv = (TextView) v
					.findViewById(R.id.textView2);
			final TextView tBuy = (TextView) v
					.findViewById(R.id.reader_font_size_plus);
			// The price is printed as is, directly followed by the msg070 string.
			tv.setText(item.price
					+ activity.getString(R.string.msg070));

			tBuy.setTextColor(Color.BLACK);
			// A new listener is made on each bind so the tap acts on this row's item, not the one
			// the view last showed.
			tBuy.setOnClickListener(new OfflineBuyClickListener(this, item));
		}

		
		
		title = (TextView) v.findViewById(R.id.packge_title);
		desc = (TextView) v.findViewById(R.id.package_desc);
		
		iconView1 = (ImageView) v.findViewById(R.id.imageView1);
		iconView1.setOnClickListener(new OfflineDownloadClickListener(this, item));
		
		
		iconView2 = (ImageView) v.findViewById(R.id.imageView2);
		// A null type leaves iconView2 with whatever drawable the layout or a previous bind gave
		// it.
		if (item.type != null) {
			// Only the BookList check strips whitespace; TopicList and BookInfo must match
			// exactly.
			if ("BookList".equals(item.type.replaceAll("\\s+", ""))) {
				iconView2.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.blue_book));
			} else if ("TopicList".equals(item.type)) {
				iconView2.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.library01));
			} else if ("BookInfo".equals(item.type)) {
				iconView2.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.blue_book));
			}
		}
		
		// Hidden by default so topic rows show no download icon; the branch below shows it again
		// for every other row.
		iconView1.setVisibility(View.GONE);
		
		// A row with no type counts as not a topic.
		if (!"TopicList".equals(item.type)) {
			
			
			
			iconView1.setVisibility(View.VISIBLE);
			iconView1.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.download));
			// item.id is parsed as an int on each comparison, so it must hold a decimal integer. A
			// match forces the details row even for an unpaid priced item, and the loop keeps
			// scanning after a match.
			if (activity.installedBooks != null) {
				for (BookEntry book : activity.installedBooks) {
					if (book.bookNumber == Integer.parseInt(item.id)) {
						linearLayout3.setVisibility(View.GONE);
						linearLayout1.setVisibility(View.VISIBLE);
						iconView1.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.accepted_48));
						item.markInstalled();
					}
				}
			}
		}

		// Runs of whitespace collapse to one space, so a tab and two spaces between words become a
		// single space.
		String el = item.title.replaceAll("\\s+", " ");
		String info = "";
		
		
		statusView.setText(item.status);

		// With author X and pageCount 120, info becomes "<strong>X</strong>  - 120" followed by
		// the localized msg082 text.
		if (item.author != null) {
			
			
			info = "<strong>"
					+ TextHelper.localize(
							item.author.replaceAll("\\s+", " "),
							activity.getApplicationContext())
					+ "</strong>" + "  - "
					+ item.pageCount
					+ TextHelper.localize(
							activity.getApplicationContext()
									.getString(R.string.msg082),
							activity.getApplicationContext());

		}

		// Topic rows replace any author line with a bold count label and childCount, so a topic
		// with 7 children shows the label and then 7.
		if ("TopicList".equals(item.type)) {

			String count = item.childCount + "";

			info = "<strong>"
					+ TextHelper.localize("تعداد: ",
							activity.getApplicationContext()) + "</strong> "
					+ count;

		}

		title.setText(TextHelper.localize(el, activity.getApplicationContext())
				+ "");
		title.setTextColor(Color.BLACK);
		
		desc.setText(Html.fromHtml(info + ""));
		desc.setTextColor(Color.DKGRAY);

		// An item with no author and a type other than TopicList leaves info empty, and the
		// description line is hidden.
		desc.setVisibility(info.length() == 0 ? View.GONE : View.VISIBLE);

		return v;
	}
	
	/**
	 * The items list is kept by reference. listTitle and fromHistory stay with the adapter so that
	 * a later load can decide whether to push this adapter onto history.
	 */
	public BookListAdapter(final OfflineLibraryActivity argActivity, final Context context, final ArrayList vector,
			final String argTitle, final boolean argFromHistory) {
		super();
		activity = argActivity;
		this.items = vector;
		listTitle = argTitle;
		fromHistory = argFromHistory;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * These fields are shared by all rows and hold the views of whichever row was bound last, so
	 * they only mean something inside getView.
	 */
	private TextView title;
	private TextView desc;
	
	private ImageView iconView1;
	private ImageView iconView2;
	private TextView statusView;
	
	final OfflineLibraryActivity activity;
	private ArrayList items;
	String listTitle;
	boolean fromHistory;
	private LayoutInflater inflater;
}
