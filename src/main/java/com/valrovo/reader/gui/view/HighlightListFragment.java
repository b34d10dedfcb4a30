/*
 * Shows the highlights of the book whose id arrives as the host activity's "bookId" extra, and
 * returns the chosen one to the caller. Rows come from BookDatabase.getHighlightsForBook and are
 * drawn by HighlightAdapter. A tap sets RESULT_OK with the highlight's block number and start
 * index and finishes the activity. Also supplies applyFont, which the adapters use to set an asset
 * typeface on a text view.
 */
package com.valrovo.reader.gui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.Highlight;

public final class HighlightListFragment extends Fragment implements
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Loads the typeface from assets on every call. setFlags replaces all paint flags, leaving
     * only subpixel text and anti-aliasing.
     */
    public static void applyFont(TextView rootView, String font, Context con) {
        Typeface eTypeface = Typeface.createFromAsset(con.getAssets(),
                font);
        rootView.setTypeface(eTypeface);
        rootView.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_highlight_list, null, false);
        ListView listView = (ListView) v.findViewById(R.id.listView1);
        // -1 is the default when the extra is absent; the list is then left without an adapter or
        // click listener.
        long bookId = getActivity().getIntent().getLongExtra("bookId", -1);
        if (bookId != -1) {
            Cursor c = BookDatabase.getInstance(getActivity())
                    .getHighlightsForBook(bookId);
            if (c != null)
                getActivity().startManagingCursor(c);
            // The same cursor is passed twice: once as the adapter's data and once as the source
            // of column indices.
            listView.setAdapter(new HighlightAdapter(this, getActivity(), c, c));
            listView.setOnItemClickListener(this);
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Cursor result = (Cursor) parent.getAdapter()
                .getItem(position);
        // Reads columns by position, so it relies on getHighlightsForBook returning them in the
        // order of the Highlight constructor.
        Highlight h = new Highlight(result.getLong(0), result.getInt(1),
                result.getInt(2), result.getInt(3), result.getInt(4),
                result.getInt(5), result.getString(6), result.getString(7),
                result.getString(8));
        Intent i = new Intent();
        // The "type" extra lets the caller tell this result apart from other results it may
        // receive.
        i.putExtra("type", "highlight");
        i.putExtra("blockNumber", h.getBlockNumber());
        i.putExtra("startIndex", h.getStartIndex());
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }
}
