/*
 * Renders a page of catalogue entries in the online library. Each row shows the title, a
 * subject-and-author line, a readable size and a type icon, plus either a price with a buy link
 * (paid and not yet purchased) or a download icon. The download icon turns into a check mark when
 * the activity's books list holds a local book with the same number. Taps go to BuyClickListener
 * and DownloadClickListener. query holds the page title, and rootList tells ListUpdateTask whether
 * to keep this adapter out of the history stack.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

final class PackageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * These view fields are overwritten on each getView call and hold only the row bound last.
     */
    private TextView titleView;
    private TextView descView;
    private ImageView downloadIcon;
    private ImageView statusIcon;
    private ArrayList items;
    /**
     * Holds the list title passed in by ListUpdateTask.
     */
    String query;
    final LibraryActivity activity;

    /**
     * When true, ListUpdateTask does not push this adapter onto the history stack as it is
     * replaced.
     */
    boolean rootList;

    public PackageListAdapter(LibraryActivity owner, Context context, ArrayList items,
                              String query, boolean rootList) {
        this.activity = owner;
        this.items = items;
        this.query = query;
        this.rootList = rootList;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final BookDetails item = (BookDetails) items.get(position);

        // Fonts are set only on newly inflated rows; recycled rows keep theirs.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pck_listview_item, null);
            titleView = (TextView) convertView.findViewById(R.id.packge_title);
            descView = (TextView) convertView.findViewById(R.id.package_desc);
            HighlightListFragment.applyFont(titleView, "BYekan.ttf", activity.getApplicationContext());
            HighlightListFragment.applyFont(descView, "BYekan.ttf", activity.getApplicationContext());
        }


        LinearLayout linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
        LinearLayout linearLayout3 = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
        // Both blocks are reset first, because a recycled row may still show the price block of an
        // earlier entry.
        linearLayout3.setVisibility(View.GONE);
        linearLayout1.setVisibility(View.VISIBLE);

        // A positive price with no purchase code shows the price block; for example a price of
        // 5000 displays "5000" followed by the currency string.
        if (item.price > 0 && item.purchaseCode == null) {
            linearLayout3.setVisibility(View.VISIBLE);
            linearLayout1.setVisibility(View.GONE);

            TextView t = (TextView) convertView.findViewById(R.id.textView2);
            TextView link = (TextView) convertView.findViewById(R.id.reader_font_size_plus);
            t.setText(item.price + activity.getString(R.string.msg070));
            link.setTextColor(Color.BLACK);
            link.setOnClickListener(new BuyClickListener(this, item));
        }


        titleView = (TextView) convertView.findViewById(R.id.packge_title);
        descView = (TextView) convertView.findViewById(R.id.package_desc);
        downloadIcon = (ImageView) convertView.findViewById(R.id.imageView1);
        // A new listener is attached on every bind and replaces the one from the row's earlier
        // entry.
        downloadIcon.setOnClickListener(new DownloadClickListener(this, item));

        statusIcon = (ImageView) convertView.findViewById(R.id.imageView2);

        if (item.type != null) {
            // Whitespace is stripped only for the BookList check, so "Book List" also matches;
            // other types must match exactly. Unknown or null types keep whatever icon the
            // recycled row had.
            if ("BookList".equals(item.type.replaceAll("\\s+", ""))) {

                statusIcon.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.blue_book));

            } else {
                if ("TopicList".equals(item.type)) {
                    statusIcon.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.library01));
                } else {
                    if ("BookInfo".equals(item.type)) {
                        statusIcon.setImageDrawable(activity.getResources().getDrawable(
                                R.drawable.blue_book));
                    }
                }
            }


        }

        // Hidden for TopicList entries and shown for all others, null types included.
        downloadIcon.setVisibility(View.GONE);

        if (!"TopicList".equals(item.type)) {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.download));
            if (activity.books != null) {

                for (BookEntry book : activity.books) {
                    // A local book with the same number marks the entry as owned: the price block
                    // is hidden again and the icon becomes a check mark, even for a paid entry.
                    if (book.bookNumber == Integer.parseInt(item.id)) {
                        linearLayout3.setVisibility(View.GONE);
                        linearLayout1.setVisibility(View.VISIBLE);
                        downloadIcon.setImageDrawable(activity.getResources().getDrawable(
                                R.drawable.accepted_48));
                    }
                }
            }

        }

        // -1 marks an unknown size, and unknown sizes print as an empty string.
        float bytes = -1;
        // Collapses whitespace runs in the title to single spaces before shaping.
        String title = item.title.replaceAll("\\s+", " ");
        if (item.size > 0) {
            bytes = item.size;
        }
        String size;

        // Above 1 MiB the size shows in MB with up to two decimals (1500000 gives "1.43 MB ");
        // exactly 1048576 falls to the KB branch as "1024 KB "; 1536 gives "1.5 KB "; 500 gives
        // "500.0 Byte " because bytes is a float.
        if (bytes > 1048576) {
            DecimalFormat format = new DecimalFormat("#.##");
            size = format.format(bytes / 1048576f) + " MB ";
        } else if (bytes > 1024) {
            DecimalFormat format = new DecimalFormat("#.##");
            size = format.format(bytes / 1024f) + " KB ";
        } else {
            if (bytes > 0) {
                size = bytes + " Byte ";
            } else {
                size = "";
            }
        }

        TextView sizeField = (TextView) convertView.findViewById(R.id.textView1);
        sizeField.setText(size);
        String publisher = "";
        // Without a subject the description stays empty.
        if (item.subject != null) {
            // The subject is bold, followed by a dash, the author and a shaped suffix string;
            // descView renders the tags with Html.fromHtml.
            publisher = "<strong>" + TextHelper.shape(item.subject.replaceAll("\\s+", " "), activity.getApplicationContext()) + "</strong>  - "
                    + item.author + TextHelper.shape(activity.getApplicationContext().getString(R.string.msg082), activity.getApplicationContext());
        }
        titleView.setText(new StringBuilder(
                String.valueOf(
                                TextHelper.shape(title,
                                        activity.getApplicationContext())
                        )).toString());
        titleView.setTextColor(Color.BLACK);
        descView.setText(Html.fromHtml(new StringBuilder(
                String.valueOf(publisher)).toString()));
        descView.setTextColor(Color.GRAY);
        if (publisher == null) descView.setVisibility(View.GONE);

        return convertView;
    }
}
