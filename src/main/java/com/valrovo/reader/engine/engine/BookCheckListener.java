/*
 * Copies a row checkbox's state into the BookItem held in its tag, so ticks survive row recycling
 * and can be read by AllBooksQueryListener when a search starts.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;
import android.widget.CheckBox;

final class BookCheckListener implements View.OnClickListener {
    final BookListAdapter adapter;

    BookCheckListener(BookListAdapter bookListAdapter) {
        adapter = bookListAdapter;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        ((BookItem) checkBox.getTag()).checked = checkBox.isChecked();
    }
}
