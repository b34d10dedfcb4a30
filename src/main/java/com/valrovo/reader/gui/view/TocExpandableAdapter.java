package com.valrovo.reader.gui.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;

import java.util.ArrayList;

/**
 * Expandable list over TocNode groups. A child that has children becomes a nested TocListView with
 * a one-group adapter, so nesting can go to any depth.
 */
public final class TocExpandableAdapter extends BaseExpandableListAdapter {
    final TocTreeFragment fragment;
    private ArrayList nodes;
    private Typeface typeface;
    private LayoutInflater inflater;

    public TocExpandableAdapter(TocTreeFragment fragment, ArrayList paramArrayList)
    {
        this.fragment = fragment;
        this.nodes = paramArrayList;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
        this.typeface = Typeface.createFromAsset(this.fragment.getActivity().getAssets(), "BYekan.ttf");
    }

    public final Object getChild(int paramInt1, int paramInt2)
    {
        // paramInt1 is the group index, and paramInt2 indexes that group's children.
        return ((TocNode)this.nodes.get(paramInt1)).children.get(paramInt2);
    }

    public final long getChildId(int paramInt1, int paramInt2)
    {
        // All ids are 0 and hasStableIds is false, so rows can't be told apart by id.
        return 0L;
    }

    public final View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View convertView, ViewGroup paramViewGroup)
    {
        TocNode localTocNode = (TocNode)((TocNode)this.nodes.get(paramInt1)).children.get(paramInt2);
        String str = localTocNode.title;

        // convertView is never reused here because a child can be either a text row or a nested
        // list.
        View localTocRow = this.inflater.inflate(R.layout.header_two_row, paramViewGroup, false);
        TextView txtTitle = (TextView)localTocRow.findViewById(R.id.textView1);
        txtTitle.setTypeface(this.typeface);
        // setFlags replaces every earlier paint flag.
        txtTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        txtTitle.setText(TextHelper.prepareText(str, this.fragment.getActivity()));

        // A child with its own children is shown as a nested expandable list
        if (localTocNode.children.size() > 0) {
            TocListView localListView = new TocListView(this.fragment, this.fragment.getActivity());

            ArrayList tempNodes = new ArrayList();
            // The nested adapter's only group is this child, so the child's own children become
            // its rows.
            tempNodes.add(localTocNode);
            localListView.setAdapter(new TocExpandableAdapter(this.fragment, tempNodes));
            // The built-in indicator is removed because the arrow image in each group row shows
            // the state.
            localListView.setGroupIndicator(null);
            localListView.setOnChildClickListener(new ChildClickListener(this));

            return localListView;
        }
        return localTocRow;
    }

    public final int getChildrenCount(int paramInt)
    {
        return ((TocNode)this.nodes.get(paramInt)).children.size();
    }

    public final Object getGroup(int paramInt)
    {
        return this.nodes.get(paramInt);
    }

    public final int getGroupCount()
    {
        return this.nodes.size();
    }

    public final long getGroupId(int paramInt)
    {
        return 0L;
    }

    public final View getGroupView(int paramInt, boolean paramBoolean, View convertView, ViewGroup paramViewGroup)
    {
        String str = ((TocNode)this.nodes.get(paramInt)).title;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.header_one_row, null);
        }
        TextView txtTitle = (TextView)convertView.findViewById(R.id.textView1);
        txtTitle.setText(TextHelper.prepareText(str, this.fragment.getActivity()));
        txtTitle.setTypeface(this.typeface);
        txtTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        ImageView tocIcon = (ImageView)convertView.findViewById(R.id.imageView1);
        // The arrow is set in both branches, so a recycled row never keeps the other state's
        // image.
        if (paramBoolean) {
            tocIcon.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.arrow_exp));
            return  convertView;
        }
        tocIcon.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.arrow_not_exp));
        return  convertView;
    }

    public final boolean hasStableIds()
    {
        return false;
    }

    public final boolean isChildSelectable(int paramInt1, int paramInt2)
    {
        return true;
    }
}
