/*
 * An expandable list used inside a contents row for headers that have sub-headers.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

public final class TocListView extends ExpandableListView {
    final TocTreeFragment fragment;

    public TocListView(TocTreeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * The parent's measure specs are replaced: width at most the screen metrics' available width
     * and height at most 5000 pixels, so the nested list sizes to its content rather than to the
     * row's limit.
     */
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(fragment.layoutConfig.availableWidth, MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(5000, MeasureSpec.AT_MOST));
    }
}
