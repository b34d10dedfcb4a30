/*
 * Shows hits from the all-books search as rows that start with the book title in bold, and
 * highlights the query parts in each hit's text. A plain copy of the row text is built without the
 * bold tags, so that offsets found in the copy match the rendered text. Searches in that copy
 * start at the title's length, so a match in the title itself is not marked.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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

final class WordSearchAdapter extends ArrayAdapter {
    final SearchActivityAllBook activity;
    private boolean highlightEnabled;
    private String query;
    private LayoutInflater inflater;

    public WordSearchAdapter(SearchActivityAllBook searchActivity, Context context, String query) {
        super(context, 0);
        highlightEnabled = true;
        activity = searchActivity;
        this.query = query;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.search_item, null);
            SearchActivityAllBook.setFont((TextView) v.findViewById(R.id.textView11), "BYekan.ttf", activity.getApplicationContext());
        }
        TextView tv = (TextView) v.findViewById(R.id.textView11);
        SearchHit hit = (SearchHit) getItem(position);
        String text = "<b>" + hit.bookTitle + ":</b> " + hit.text.trim();
        // When the title and text hold no markup, s matches the rendered text character for
        // character; e.g. title "Ab" and text "xy" give "Ab: xy" in both.
        String s = hit.bookTitle + ": " + hit.text.trim();
        tv.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
        // An exception while marking is swallowed, so the row is still returned, with only the
        // marks placed before it.
        try {
            String[] split = query.trim().split("\\s");
            // Offsets below this are skipped; e.g. title "Ab" gives 2, so a match at 0 inside the
            // title is ignored.
            int length = hit.bookTitle.length();
            for (String str : split) {
                // A literal match of the part after the title is marked at its first such place
                // only.
                if (s.indexOf(str, length) >= length) {
                    ((Spannable) tv.getText()).setSpan(new BackgroundColorSpan(Color.YELLOW), s.indexOf(str, length), s.indexOf(str, length) + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(tv.getText());
                } else {
                    String[] split2 = s.split("\\s");
                    for (String str2 : split2) {
                        // Otherwise every row word whose normalized form contains the part is
                        // marked, at the word's first place after the title.
                        if (TextNormalizer.normalize(str2).contains(str) && s.indexOf(str2, length) >= length) {
                            ((Spannable) tv.getText()).setSpan(new BackgroundColorSpan(Color.YELLOW), s.indexOf(str2, length), s.indexOf(str2, length) + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.setText(tv.getText());
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return v;
    }
}
