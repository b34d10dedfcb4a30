/*
 * Shows a table of contents as a collapsible tree whose node ids are TocEntry objects. New and
 * recycled rows both go through bindRow, which sets the font and the normalized, formatted title.
 * Tapping a node with children lets the base class expand or collapse it. Tapping a leaf returns
 * that entry's position to the calling activity and finishes it. The checked set comes from the
 * caller and is changed by CheckedChangeListener.
 */
package com.valrovo.reader.gui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.text.TextNormalizer;
import com.valrovo.reader.gui.update.FontApplier;

import java.util.Set;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

final class CheckedTreeAdapter extends AbstractTreeViewAdapter
{
    private final CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeListener(this);
    /**
     * Owned by the caller; CheckedChangeListener adds and removes TocEntry objects here as boxes
     * change.
     */
    final Set                                            checkedItems;

    public CheckedTreeAdapter(Activity activity, Set checkedItems,
            TreeStateManager tstateManager)
    {
        super(activity, tstateManager, 10);
        this.checkedItems = checkedItems;
    }

    /**
     * Used for both freshly inflated and recycled rows, so all per-row text and font setup happens
     * here and nothing is carried over from a row's earlier node.
     */
    private RelativeLayout bindRow(View objectview, TreeNodeInfo treenodeinfo)
    {
        String s;
        RelativeLayout relativelayout1 = (RelativeLayout) objectview;
        TextView textview = (TextView) relativelayout1.findViewById(R.id.textView1);
        FontApplier.applyFont(textview, "BYekan.ttf", getActivity());
        s = TextNormalizer.normalize(((TocEntry) treenodeinfo.getId()).title);
        textview.setText(TextHelper.formatTitle(s, objectview.getContext()));
        return relativelayout1;
    }

    public final Drawable getBackgroundDrawable(TreeNodeInfo treenodeinfo)
    {
       
        return getActivity().getResources().getDrawable(R.drawable.listview_colors);
    }

    public final long getItemId(int i)
    {
       
        // The id is the entry's own position field, not the row index i, so the same entry keeps
        // its id wherever it appears in the tree.
        return ((TocEntry) getTreeId(i)).position;
    
    }

    public final View getNewChildView(TreeNodeInfo treenodeinfo)
    {
        RelativeLayout relativelayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.header_two_row, null);
        return bindRow(relativelayout, treenodeinfo);
    }

    public final void handleItemClick(View view, Object obj)
    {
        TocEntry tocentry = (TocEntry) obj;
       
        // The node info from the tree state manager decides whether this tap expands the node or
        // picks it.
        TreeNodeInfo treenodeinfo= getManager().getNodeInfo(tocentry);
        
        if (treenodeinfo.isWithChildren())
        {
            super.handleItemClick(view, obj);
        } else
        {
            Intent intent = new Intent();
            intent.putExtra("pos", tocentry.position);
            // The caller reads the chosen position from the "pos" extra.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public final View updateView(View view, TreeNodeInfo treenodeinfo)
    {
        return bindRow(view, treenodeinfo);
    }
}
