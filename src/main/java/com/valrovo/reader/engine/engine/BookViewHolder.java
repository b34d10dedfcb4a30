/*
 * Caches the title, cover and checkbox views of one book row, so BookListAdapter looks them up
 * once per inflated row rather than on every bind.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovo.reader.R;

final class BookViewHolder {
    public TextView title;
    public ImageView cover;
    public CheckBox checkBox;
    final BookListAdapter adapter;

    public BookViewHolder(BookListAdapter bookListAdapter, View v) {
        this.adapter = bookListAdapter;
        this.title = (TextView) v.findViewById(R.id.textView1);
        this.cover = (ImageView) v.findViewById(R.id.imageView1);
        this.checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
    }
}
