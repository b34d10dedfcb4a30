/*
 * Adapter over a fixed array of local book entries. Each row shows the entry's title in a
 * localapp_listview_item layout, with a top background on the first row and a middle background on
 * the rest; a row's position doubles as its id.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookEntry;

final class LocalAppAdapter extends BaseAdapter {

    final LocalAppActivity activity;
    private LayoutInflater inflater;
    private BookEntry[] apps;

    public LocalAppAdapter(LocalAppActivity owner, Context context, BookEntry[] list) {
        this.activity = owner;
        this.apps = list;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // The count is the array length, so each array slot is one row.
        return apps.length;
    }

    public Object getItem(int position) {

        return apps[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused, so no state from an
        // earlier row carries over.
        View v = inflater.inflate(R.layout.localapp_listview_item, null);
        RelativeLayout r = (RelativeLayout) v.findViewById(R.id.relativeLayout1);
        // Only the first row gets the top background, so the list reads as one block.
        if (position == 0) {
            r.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.library_top));

        } else {
            r.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.library_midle));

        }
        TextView title = (TextView) v.findViewById(R.id.packge_title);

        title.setText(apps[position].title);

        return v;

    }
}
