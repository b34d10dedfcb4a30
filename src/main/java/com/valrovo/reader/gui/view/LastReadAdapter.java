package com.valrovo.reader.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.util.FileUtils;
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.reader.gui.settings.ScreenMetrics;

import java.util.ArrayList;

/**
 * Builds the dashboard rows; each row is one LastReadEntry with a title and a horizontal strip of
 * book covers. computeLayout measures how many covers fit across the screen and how wide the gaps
 * between them are. getView fills the strip with at most that many covers, decoding a cover from
 * its picture file when none is stored yet, and wires each cover to a BookCoverClickListener. A
 * row whose books are still null shows a spinner instead.
 */
final class LastReadAdapter extends BaseAdapter
{
    /**
     * Read by the click and download listeners to start activities and reach the hosting activity.
     */
    final DashboardFragment    fragment;
    Context                    context;
    /**
     * Holds LastReadEntry objects; DashboardLoaderCallbacks replaces books in them or adds
     * entries, and creates the list when it is null.
     */
    ArrayList                  books;
    /**
     * After computeLayout, the left margin in pixels placed before every cover except the first in
     * a row.
     */
    private int                gapWidth;
    private LayoutInflater     inflater;

    private LinearLayout.LayoutParams itemParams;

    /**
     * The most covers one row shows, as counted by countFittingItems.
     */
    private int                columnCount;

    private BitmapFactory.Options decodeOptions;

    public LastReadAdapter(DashboardFragment dashboardfragment, Context context1, ArrayList arraylist)
    {
        super();
        fragment = dashboardfragment;
        
        // With a null context only fragment is set and computeLayout is not run.
        if (context1 != null)
        {
            context = context1;
            books = arraylist;
            inflater = LayoutInflater.from(context1);
            decodeOptions = new android.graphics.BitmapFactory.Options();
            decodeOptions.inDither = false;
            // Purgeable decoding lets the platform free a bitmap's pixel data under memory
            // pressure and decode it again when it is drawn.
            decodeOptions.inPurgeable = true;
            computeLayout();
        }
    }

    final void computeLayout()
    {
        ScreenMetrics metrics = AppSettings.getScreenMetrics(fragment.getActivity());
        LinearLayout linearlayout = (LinearLayout)inflater.inflate(R.layout.library_list_item, null).findViewById(R.id.linearlayout1);
        int ai[] = new int[1];
        // ai receives the width left unused after the last column that fits.
        columnCount = DashboardFragment.countFittingItems(metrics.itemWidth, metrics.availableWidth, linearlayout, fragment.getActivity(), ai);
        gapWidth = ai[0];
       
        // Spare width is spread into the covers: each pass widens every cover by 3 and heightens
        // it by 4 while more than 3 px per column remains. Example with 3 columns and 20 px spare:
        // 20 > 9 leaves 11, 11 > 9 leaves 2, then it stops with covers 6 wider and 8 taller.
        for (; gapWidth > columnCount * 3; gapWidth -= columnCount * 3)
        {
            metrics.itemWidth = 3 + metrics.itemWidth;
            metrics.itemHeight = 4 + metrics.itemHeight;
        }

        itemParams = new LinearLayout.LayoutParams(metrics.itemWidth, metrics.itemHeight);
        // The remaining width is split across the columnCount-1 gaps; for example, 4 px over 2
        // gaps is 2 px each. A single column has no gap to split.
        if (columnCount > 1)
            gapWidth = gapWidth / (columnCount - 1);
    }

    public final int getCount()
    {
        int i;
        if (books != null && books.size() > 0)
            i = books.size();
        else
            i = 0;
        return i;
    }

    public final Object getItem(int i)
    {
        return null;
    }

    public final long getItemId(int i)
    {
        return 0;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        LastReadEntry lastreadentry;
        // Font and paint flags are set only when a row is inflated; recycled rows keep what they
        // already have.
        if (view == null)
        {
            View view2 = inflater.inflate(R.layout.dashbord_list_item, null);

            TextView textview = (TextView) view2.findViewById(R.id.textView1);
            Typeface typeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "BYekan.ttf");
            textview.setTypeface(typeface);
            Paint paint = textview.getPaint();
            // It replaces any flags already on the paint.
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            view1 = view2;
        } else
        {
            view1 = view;
        }

        lastreadentry = (LastReadEntry) books.get(i);
        Object[] objArray = lastreadentry.books;
        
        TextView textview1 = (TextView) view1.findViewById(R.id.textView1);
        
        textview1.setText(TextHelper.formatTitle(lastreadentry.title, fragment.getActivity()));
        
        // Null books mean the entry is not loaded yet: the spinner shows, tinted white by
        // multiplying its drawable, and covers left from a recycled row are removed.
        if (objArray==null)
        {
            ProgressBar progressbar = (ProgressBar) view1.findViewById(R.id.progressBar1);
            progressbar.setVisibility(View.VISIBLE);
            progressbar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            ((LinearLayout) view1.findViewById(R.id.linearlayout1)).removeAllViews();
        } else
        {
           
            // A recycled row may still show its spinner, so it is hidden with GONE, which also
            // frees its space; a failure here is printed and binding goes on.
            try
            {
                 (view1.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
           
            LinearLayout linearlayout = (LinearLayout) view1.findViewById(R.id.linearlayout1);
            // Covers line up from the right edge.
            linearlayout.setGravity(Gravity.RIGHT);
            // Cleared so a recycled row does not keep the covers of the position it showed before.
            linearlayout.removeAllViews();
            int j;
            // Books beyond columnCount are not shown; for example, 7 books with 4 columns show the
            // first 4.
            if (objArray.length > columnCount)
            {
                j = columnCount;
            } else
            {
                j = objArray.length;
            }
            for (int k = 0; k < j; k++)
            {
                BookEntry bookentry = (BookEntry) objArray[k];
                BookCoverView bookcoverview = new BookCoverView(context);
                // itemParams is shared, so its margins are reset before each copy is made; the
                // first cover gets 0 and each later one gets gapWidth on its left.
                if (linearlayout.getChildCount() == 0)
                {
                    itemParams.setMargins(0, 0, 0, 0);
                } else
                {
                    itemParams.setMargins(gapWidth, 0, 0, 0);
                }
                bookcoverview.setLayoutParams(new LinearLayout.LayoutParams(itemParams));
               
                 try {
					// The decoded drawable is stored on the BookEntry, so later binds of the same
					// entry reuse it instead of reading the file again.
					if (bookentry.cover == null) {
						String dstPath = bookentry.picPath;
					
						byte abyte0[] = FileUtils.readBytes(dstPath);
						Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0,	0, abyte0.length,decodeOptions);

						bookentry.cover = new BitmapDrawable(bitmap);
					}
					bookcoverview.setCover(bookentry.cover);
					bookcoverview.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.book_shadow_new));
					BookCoverClickListener bookcoverclicklistener = new BookCoverClickListener(this, lastreadentry, bookentry);
					bookcoverview.setOnClickListener(bookcoverclicklistener);
					linearlayout.addView(bookcoverview);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            }

        }
        return view1;
    }
}
