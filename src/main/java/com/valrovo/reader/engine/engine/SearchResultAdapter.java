/*
 * Shows SearchActivity2's hits as text rows and highlights the query in each row with a yellow
 * background. Each whitespace-separated part of the query is marked where it first occurs
 * literally in the hit. When a part does not occur literally, every word of the hit whose
 * normalized form contains that part is marked instead.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.search.SearchHit;
import com.valrovo.reader.engine.text.TextNormalizer;

final class SearchResultAdapter extends ArrayAdapter {
    final SearchActivity2 activity;
    private boolean highlightEnabled;
    private String query;
    private LayoutInflater inflater;

    public SearchResultAdapter(SearchActivity2 activity, Context context, String query) {
        super(context, 0);
        this.highlightEnabled = true;
        this.activity = activity;
        this.query = query;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a newly inflated row gets the font; a recycled row already has it.
        if (view == null) {
            view = this.inflater.inflate(R.layout.search_item, null);
            SearchActivity2.setFont((TextView) view.findViewById(R.id.textView11), "BYekan.ttf", this.activity.getApplicationContext());
        }
        TextView textView = (TextView) view.findViewById(R.id.textView11);
        String s = ((SearchHit) getItem(position)).text.trim();
        // SPANNABLE makes getText return text that can take spans added afterwards.
        textView.setText(s, TextView.BufferType.SPANNABLE);
        // e.g. the query "ab cd" is split into the parts "ab" and "cd", which are matched one
        // after the other.
        String[] split = this.query.trim().split("\\s");
        for (String s2 : split) {
            // Only the first occurrence of the part is highlighted.
            if (s.indexOf(s2) >= 0) {
                ((Spannable) textView.getText()).setSpan(new BackgroundColorSpan(Color.YELLOW), s.indexOf(s2), s.indexOf(s2) + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(textView.getText());
            } else {
                // Hit words are normalized before matching but the query part is not, so a part
                // matches here only if it is already in normalized form.
                for (String str : s.split("\\s")) {
                    // s.indexOf(str) marks where the word first appears in the hit, which may be
                    // an earlier copy of the same word.
                    if (TextNormalizer.normalize(str).contains(s2)) {
                        ((Spannable) textView.getText()).setSpan(new BackgroundColorSpan(Color.YELLOW), s.indexOf(str), s.indexOf(str) + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(textView.getText());
                    }
                }
            }
        }
        return view;
    }
}
