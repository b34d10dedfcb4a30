/*
 * Home page of the slide pager: a list of recently read books with a footer holding a help image
 * and a website label. onCreateView seeds the adapter with one entry built straight from the
 * database, then starts loader 0. The loader's callbacks later swap in that entry's books with
 * decoded covers. countFittingItems is the measuring helper that LastReadAdapter.computeLayout
 * uses to decide how many covers fit in a row, and onConfigurationChanged reruns that layout.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;

import java.util.ArrayList;

public final class DashboardFragment extends SherlockFragment
{
    LastReadAdapter           adapter;
    int                       animId = android.R.anim.cycle_interpolator;
    private ListView          listView;

    private ProgressBar       progressBar;
    private View              rootView;

    // Counts how many items of width i fit into width j; the width left over is stored in ai[0].
    public static int countFittingItems(int i, int j, LinearLayout linearlayout, Context context, int ai[])
    {
        int k=0;
        View view = new View(context);
        // The probe view of width i is added and the layout is measured with unspecified specs, so
        // the measured width is the layout's own padding plus one item.
        view.setLayoutParams(new LinearLayout.LayoutParams(i, 10));
        linearlayout.addView(view);
        linearlayout.measure(0, 0);
      
        // If even one item does not fit, 0 is returned and ai is not written.
        if (linearlayout.getMeasuredWidth() <= j)
        {
            int l = linearlayout.getMeasuredWidth();
            k = 1;
            while (true)
            {
                // Example: padding plus one item measures 100, i is 90 and j is 300; 190 fits
                // (k=2), 280 fits (k=3), 370 does not, so 3 is returned and ai[0] = 300 - 280 =
                // 20.
                l = l + i;
                if (l > j)
                {
                    int used = l - i;
                    if (ai != null)
                    {
                        ai[0] = j - used;
                    }
                    linearlayout.removeAllViews();
                    return k;
                }
                k++;
            }
        }
        return k;
    }

    public final void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
       
        // Invisible, not gone, so the bar keeps its space.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public final void onConfigurationChanged(Configuration configuration)
    {
        try
        {
            // Recomputes the column count and gap for the new screen width; an exception is
            // printed and the change still reaches the base class.
            adapter.computeLayout();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        super.onConfigurationChanged(configuration);
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = layoutinflater.inflate(R.layout.list_activity_dashboard, viewgroup, false);
        listView = (ListView) rootView.findViewById(R.id.listView1);
        
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        
        final TextView featuredLabel = new TextView(getActivity());
        featuredLabel.setPadding(10, 30, 10, 10);
        // Room for two entries; onLoadFinished adds another only when its type differs from every
        // entry already here.
        ArrayList<LastReadEntry> entries = new ArrayList<LastReadEntry>(2);
        
        BookDatabase database = BookDatabase.getInstance(getActivity());
        // Built synchronously so the list has a row at once; the loader later delivers an entry of
        // the same type whose books replace these.
        LastReadEntry latest = new LastReadEntry(database.getRecentBooks(), getActivity());
        entries.add(latest);
        
        adapter = new LastReadAdapter(this, getActivity(), entries);
        LinearLayout linearlayout = new LinearLayout(getActivity());
        
        ImageView imageview = new ImageView(getActivity());
        imageview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.people_help));
        
        imageview.setOnClickListener(new HelpClickListener(this));
        TextView textview = new TextView(getActivity());
        textview.setText("WWW.Bookcenter.example");
        textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookinfo_header_button_normal));
       
        textview.setPadding(15, 15, 15, 15);
        textview.setOnClickListener(new WebsiteClickListener(this));
        linearlayout.addView(imageview);
        linearlayout.addView(textview);
        linearlayout.setGravity(Gravity.CENTER);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        // The footer is added before setAdapter, which older platform versions require for footer
        // views.
        listView.addFooterView(linearlayout);
       
       
        listView.setAdapter(adapter);
       
        DashboardLoaderCallbacks callbacks = new DashboardLoaderCallbacks(this);
        // If a loader with id 0 already exists, initLoader reuses it instead of creating a new
        // one.
        getLoaderManager().initLoader(0, null, callbacks);
        return rootView;
    }

    public final void onDestroy()
    {
        super.onDestroy();
        System.gc();
    }

    
}
