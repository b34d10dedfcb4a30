/*
 * Shows the reader's table of contents as a collapsible tree and offers a search action that swaps
 * the tree for a flat result list. onCreateView reads the static title and header tag lists from
 * ReaderActivity, nests them into TocNode objects, and builds the tree state once into a static
 * TreeStateManager that later views reuse. onStop stores the scroll position in a static field,
 * and the next onCreateView restores it only when the tree state was reused; reset clears both.
 * The search listeners work on this fragment's titles, listView and treeView.
 */
package com.valrovo.reader.gui.view;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.reader.gui.settings.ScreenMetrics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public final class TocTreeFragment extends SherlockFragment
{
    private static final int[] headerLevels;
    private static Point scrollPosition;
    public static TreeStateManager treeManager;
    private final Set expandedSet;
    private CheckedTreeAdapter treeAdapter;
    TreeViewList treeView;
    /**
     * Parallel to levels: the title at index i has the header tag at levels index i, such as "H2".
     */
    ArrayList titles;
    private ArrayList levels;
    private ArrayList rootNodes;
    ListView listView;
    ScreenMetrics layoutConfig;

    static {
        int[] arrayOfInt = new int[33];
        arrayOfInt[1] = 1;
        arrayOfInt[2] = 1;
        arrayOfInt[3] = 2;
        arrayOfInt[4] = 2;
        arrayOfInt[5] = 2;
        arrayOfInt[8] = 1;
        arrayOfInt[9] = 1;
        arrayOfInt[10] = 1;
        arrayOfInt[11] = 2;
        arrayOfInt[12] = 2;
        arrayOfInt[13] = 1;
        arrayOfInt[14] = 1;
        arrayOfInt[15] = 2;
        arrayOfInt[16] = 1;
        arrayOfInt[20] = 1;
        arrayOfInt[21] = 2;
        arrayOfInt[22] = 3;
        arrayOfInt[23] = 2;
        arrayOfInt[26] = 1;
        arrayOfInt[27] = 2;
        arrayOfInt[29] = 1;
        arrayOfInt[30] = 2;
        arrayOfInt[32] = 1;
        headerLevels = arrayOfInt;
        treeManager = null;
    }

    public TocTreeFragment() {
        this.expandedSet = new HashSet();
    }

    /**
     * After this, the next onCreateView builds a fresh tree from the current lists and does not
     * restore a scroll position.
     */
    public static void reset() {
        treeManager = null;
        scrollPosition = null;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        SearchView searchView = new SearchView(getSherlockActivity().getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getSherlockActivity().getString(R.string.msg075));
        searchView.setOnQueryTextListener(new TocSearchListener(this));
        // The search view folds into its icon and reports expand and collapse.
        menu.add(0, 0, 0, "Search").setIcon(R.drawable.action_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // findItem(0) fetches the item just added with id 0 so the expand listener can be
        // attached.
        menu.findItem(0).setOnActionExpandListener(new TocSearchExpandListener(this));
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays true only when treeManager already exists, so the tree was built by an earlier
        // view and a saved scroll position applies.
        boolean restoreState = true;
        View view = inflater.inflate(R.layout.extendablelist, container, false);
        this.titles = ReaderActivity.tocTitles;
        this.levels = ReaderActivity.tocHeaderTags;
        if (this.titles != null) {
            // Nest each header under the nearest preceding header of a lower level
            TocNode root;
            Stack stack = new Stack();
            // The root's tag H0 gives level 0, so tags numbered 1 and up never pop it.
            root = new TocNode(this, "", 0, "H0");
            stack.push(root);

            int i = 0;
            while (i < this.titles.size()) {
                TocNode node= new TocNode(this, (String)this.titles.get(i), i, (String)this.levels.get(i));

                TocNode topNode = (TocNode)stack.peek();
                // Example with tags H1, H2, H2, H1: the first H1 goes under the root and H2 under
                // it; the second H2 pops the first and joins the same H1; the last H1 pops both
                // and joins the root.
                while (topNode.level >= node.level) {
                    stack.pop();
                    topNode = (TocNode)stack.peek();
                }
                topNode.children.add(node);
                stack.push(node);
                i++;
            }
            // Only the root's children are kept; the placeholder root itself is dropped.
            this.rootNodes = root.children;
        } else {
            this.rootNodes = null;
        }

        if (treeManager == null) {
            restoreState = false;
            treeManager = new InMemoryTreeStateManager();
            TreeBuilder treeBuilder = new TreeBuilder(treeManager);

            for (int j = 0; this.titles != null && j < this.titles.size(); j++) {
                // Depth is the header number minus one, so H1 headers sit at depth 0; nodes are
                // added in title order.
                int level = Integer.parseInt(((String)this.levels.get(j)).replaceAll("[Hh]", ""));
                treeBuilder.sequentiallyAddNextNode(new TocEntry(this, (String) this.titles.get(j), j), level - 1);
            }
            // Collapses from the root down, so a freshly built tree shows only its top-level
            // headers.
            treeManager.collapseChildren(null);
        }
        this.treeView = ((TreeViewList)view.findViewById(R.id.mainTreeView));
        // The adapter reads the static treeManager, so a reused manager brings back the earlier
        // expansions.
        this.treeAdapter = new CheckedTreeAdapter(getActivity(), this.expandedSet, treeManager);
        this.treeView.setAdapter(this.treeAdapter);
        this.treeView.setCollapsible(true);

        this.layoutConfig = AppSettings.getScreenMetrics(getActivity());
        this.listView = ((ListView)view.findViewById(R.id.listView1));
        new TocExpandableAdapter(this, this.rootNodes);

        if (restoreState) {
            try {
                // scrollPosition holds the first visible row and its top offset from onStop; if it
                // is missing or the call fails, the exception is ignored and no scrolling happens.
                this.treeView.setSelectionFromTop(scrollPosition.x, scrollPosition.y);
            } catch (Exception ex) { }
        }
        return view;
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getSherlockActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void onSaveInstanceState(Bundle outState) {
        // The shared tree state is saved under the key "treeManager".
        outState.putSerializable("treeManager", treeManager);
        super.onSaveInstanceState(outState);
    }

    public final void onStop() {
        int topPos = 0;
        int position = this.treeView.getFirstVisiblePosition();

        // Remember the first visible row and its offset so the tree can be scrolled back
        if (this.treeView.getChildAt(0) != null) {
            // getTop of the first child is its offset from the list top and is negative when the
            // row is partly scrolled off; for example, row 12 with top -30 is later restored by
            // setSelectionFromTop(12, -30).
            topPos = treeView.getChildAt(0).getTop();
        }
        scrollPosition = new Point(position, topPos);
        super.onStop();
    }
}
