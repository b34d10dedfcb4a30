/*
 * Lists highlights from all books, limited to one kind by the "filter" argument, with a live
 * search in the action bar. buildQuery joins highlight with books and adds a where clause for the
 * filter; onCreateView runs it once and shows the rows through SearchResultAdapter.
 * HighlightSearchListener reuses buildQuery, db and listView from this fragment to rerun the query
 * on each keystroke and install a fresh adapter. Tapping a row opens ReaderActivity at that
 * highlight's block and start index and finishes the host activity.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.engine.engine.ReaderActivity;

public final class HighlightFragment extends SherlockFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Opened in onCreateView and shared with HighlightSearchListener, which runs its search
     * queries on it.
     */
    SQLiteDatabase db;
    /**
     * Filter kind read from the arguments in onCreate and used by buildQuery.
     */
    int filterType;
    /**
     * Set in onCreateView; the search listener replaces its adapter on every query change.
     */
    ListView listView;

    /**
     * Puts the filter into the fragment arguments, where onCreate reads it back, so it is kept
     * when the system re-creates the fragment.
     */
    public static HighlightFragment newInstance(int filter) {

        HighlightFragment f = new HighlightFragment();

        Bundle args = new Bundle();
        args.putInt("filter", filter);
        f.setArguments(args);
        return f;
    }

    /**
     * Filter 0 keeps rows with a note, 1 keeps note-less zero-length ranges (bookmarks), 2 keeps
     * note-less ranges with differing indices, and any other value adds no where clause. The
     * select order matters: onItemClick reads columns 0 to 8 by position.
     */
    String buildQuery() {
        String query = "select a._id, a.book_id, start_index , end_index, color, block_number, a.description_text, a.description_title, note, b.title from highlight a inner join books b on a.book_id=b._id ";
        switch (filterType) {
            case 0:
                query = query + " where a.note not null and a.note!=''";
                break;
            case 1:
                query = query
                        + " where (a.note isnull or a.note='') and a.start_index=a.end_index";
                break;
            case 2:
                query = query
                        + " where (a.note isnull or a.note=='') and a.start_index!=a.end_index";
                break;

        }
        return query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so the fragment must be built through newInstance.
        filterType = getArguments().getInt("filter");
        setHasOptionsMenu(true);
        this.getSherlockActivity().getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
                                    MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        SearchView searchView = new SearchView(getSherlockActivity()
                .getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getSherlockActivity()
                .getString(R.string.msg075));
        searchView
                .setOnQueryTextListener(new HighlightSearchListener(this));


        // The item uses id 0 so it can be found again right after to attach the expand listener;
        // COLLAPSE_ACTION_VIEW lets the search view collapse back into the icon.
        menu.add(Menu.NONE, 0, Menu.NONE, "Search")
                .setIcon(R.drawable.action_search)
                .setActionView(searchView)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS
                                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.findItem(0).setOnActionExpandListener(
                new ActionExpandListener(this));
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            ViewGroup container,
            android.os.Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_general_highlight_list, container,
                false);

        listView = ((ListView) v.findViewById(R.id.listView1));

        this.db = BookDatabase.getInstance(
                getActivity()).getReadableDatabase();

        Cursor result;
        String query = buildQuery();
        result = this.db.rawQuery(query, null);
        // Managing the cursor ties its deactivation and closing to the host activity's lifecycle.
        if (result != null)
            getActivity().startManagingCursor(result);

        this.listView.setAdapter(new SearchResultAdapter(this, getActivity(), result));
        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long row_id) {
        // The adapter's item is its cursor, already moved to the tapped row.
        Cursor result = (Cursor) parent.getAdapter()
                .getItem(position);
        // Positional reads follow buildQuery's select order: _id, book_id, start_index, end_index,
        // color, block_number, description_text, description_title, note; b.title at index 9 is
        // not used.
        Highlight h = new Highlight(result.getLong(0), result.getInt(1),
                result.getInt(2), result.getInt(3), result.getInt(4),
                result.getInt(5), result.getString(6), result.getString(7),
                result.getString(8));
        Intent i = new Intent(getActivity(), ReaderActivity.class);
        // The cast stores the extra as a long, so it has to be read back with getLongExtra.
        i.putExtra("bookid", (long) h.getBookId());
        i.putExtra("blockNumber", h.getBlockNumber());
        i.putExtra("startIndex", h.getStartIndex());
        startActivity(i);
        // Finishing the host activity removes the list from the back stack, so Back from the
        // reader does not return to it.
        this.getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(
            com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button closes the host activity.
                this.getSherlockActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
