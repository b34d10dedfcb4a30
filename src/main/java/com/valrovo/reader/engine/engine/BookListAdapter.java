/*
 * Shows BookItems as checkable rows with title and cover, used to pick which books to search. Each
 * inflated row keeps a BookViewHolder in its tag. On every bind the checkbox's tag is pointed at
 * the current BookItem, so the one BookCheckListener per row always updates the item now shown.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrovo.reader.R;

final class BookListAdapter extends ArrayAdapter {
    final SearchActivityAllBook activity;
    private LayoutInflater inflater;

    public BookListAdapter(SearchActivityAllBook searchActivity, Context context) {
        super(context, 0);
        this.activity = searchActivity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {
        BookViewHolder holder;
        // Only a newly inflated row gets the font, the holder and the click listener; a recycled
        // row already has all three.
        if (v == null) {
            v = this.inflater.inflate(R.layout.search_book_list_item, null);
            SearchActivityAllBook.setFont((TextView) v.findViewById(R.id.textView1), "BYekan.ttf", this.activity.getApplicationContext());
            holder = new BookViewHolder(this, v);
            v.setTag(holder);
            holder.checkBox.setOnClickListener(new BookCheckListener(this));
        }
        holder = (BookViewHolder) v.getTag();
        BookItem bookItem = (BookItem) getItem(index);
        // Every shown value is set from the item on each call, because a recycled row still holds
        // the previous item's check state, title and cover.
        holder.checkBox.setChecked(bookItem.checked);
        holder.title.setText(bookItem.title.trim());
        if (bookItem.cover != null) {
            // a recycled row may have had its cover hidden
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setImageDrawable(bookItem.cover);
        } else {
            holder.cover.setVisibility(View.GONE);
        }
        holder.checkBox.setTag(bookItem);
        return v;
    }
}
