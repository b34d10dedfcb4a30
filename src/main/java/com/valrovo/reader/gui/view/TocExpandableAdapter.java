/*
 * Shows a contents hierarchy of TocNode objects as an expandable list whose groups are the given
 * nodes and whose children are each node's children. A child that has children of its own is drawn
 * as a nested TocListView backed by a new adapter whose single group is that child, so deeper
 * levels are built the same way when they are shown. Titles pass through TextHelper.prepareText
 * and use a typeface loaded from the app assets.
 */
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

public final class TocExpandableAdapter extends BaseExpandableListAdapter {
    final TocTreeFragment fragment;
    private ArrayList nodes;
    private Typeface typeface;
    private LayoutInflater inflater;

    public TocExpandableAdapter(TocTreeFragment fragment, ArrayList nodes)
    {
        this.fragment = fragment;
        this.nodes = nodes;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
        this.typeface = Typeface.createFromAsset(this.fragment.getActivity().getAssets(), "BYekan.ttf");
    }

    public final Object getChild(int groupPosition, int childPosition)
    {
        return ((TocNode)this.nodes.get(groupPosition)).children.get(childPosition);
    }

    /**
     * All ids are 0 and hasStableIds is false, so the list cannot track rows by id across data
     * changes.
     */
    public final long getChildId(int groupPosition, int childPosition)
    {
        return 0L;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        TocNode node = (TocNode)((TocNode)this.nodes.get(groupPosition)).children.get(childPosition);
        String str = node.title;

        // convertView is not reused here: each call inflates a new row, and a child with children
        // returns a TocListView instead, so a recycled view could be either type.
        View row = this.inflater.inflate(R.layout.header_two_row, parent, false);
        TextView txtTitle = (TextView)row.findViewById(R.id.textView1);
        txtTitle.setTypeface(this.typeface);
        // setFlags replaces every earlier paint flag.
        txtTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        txtTitle.setText(TextHelper.prepareText(str, this.fragment.getActivity()));

        // A child with its own children is shown as a nested expandable list
        if (node.children.size() > 0) {
            // Example: child B with children C and D becomes a list whose one group is B;
            // expanding it shows C and D, and C nests again if it has children.
            TocListView listView = new TocListView(this.fragment, this.fragment.getActivity());

            ArrayList tempNodes = new ArrayList();
            tempNodes.add(node);
            listView.setAdapter(new TocExpandableAdapter(this.fragment, tempNodes));
            // The default indicator is removed; the nested group's row draws its own arrow in
            // getGroupView.
            listView.setGroupIndicator(null);
            listView.setOnChildClickListener(new ChildClickListener(this));

            return listView;
        }
        return row;
    }

    public final int getChildrenCount(int groupPosition)
    {
        return ((TocNode)this.nodes.get(groupPosition)).children.size();
    }

    public final Object getGroup(int groupPosition)
    {
        return this.nodes.get(groupPosition);
    }

    public final int getGroupCount()
    {
        return this.nodes.size();
    }

    public final long getGroupId(int groupPosition)
    {
        return 0L;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        String str = ((TocNode)this.nodes.get(groupPosition)).title;

        // Group rows are recycled through convertView, unlike child rows.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.header_one_row, null);
        }
        TextView txtTitle = (TextView)convertView.findViewById(R.id.textView1);
        txtTitle.setText(TextHelper.prepareText(str, this.fragment.getActivity()));
        txtTitle.setTypeface(this.typeface);
        txtTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        ImageView tocIcon = (ImageView)convertView.findViewById(R.id.imageView1);
        // The arrow image is set from isExpanded on every bind, so a recycled row never keeps
        // another group's arrow.
        if (isExpanded) {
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

    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Returning true lets child taps reach the child click listener.
        return true;
    }
}
