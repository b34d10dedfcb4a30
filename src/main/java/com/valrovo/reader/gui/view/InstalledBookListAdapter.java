/*
 * Shows books as list rows with a cover, a title and an author. setBooks replaces the contents,
 * and getView sets up a new row once and then fills it for each position. A missing cover is
 * decoded on a ten-thread pool by PackageCoverLoaderTask, whose PackageImageRunnable sets the
 * image through the handler. Decoded covers are kept on each BookEntry and reused afterwards.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.update.FontApplier;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class InstalledBookListAdapter extends ArrayAdapter {

	private ExecutorService executor;
	private final LayoutInflater inflater;
    Handler handler;

    public InstalledBookListAdapter(Context context) {
        // Rows are not built from the layout given here, because getView inflates its own.
        super(context, android.R.layout.simple_list_item_2);
        this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        
        executor = Executors.newFixedThreadPool(10);
        // Idle pool threads end, so an adapter no longer shown leaves no thread behind.
        ((ThreadPoolExecutor) executor).setKeepAliveTime(30, TimeUnit.SECONDS);
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
        // The handler is bound to the thread that constructs the adapter, so posted cover results
        // run there.
        handler = new Handler();
    }
    
    public final void setBooks(List books) {
        // Clearing first means the list shows exactly the given books, and a null list leaves it
        // empty.
        this.clear();
        if (books != null)
            for (BookEntry description : (List<BookEntry>)books) {
            	this.add(description);
            }
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        
         // Row setup runs only for a new view. A recycled view keeps its hidden layouts, fonts and
         // cover size.
         if (convertView == null) {
             convertView = this.inflater.inflate(R.layout.pck_listview_item, parent, false);
             View barlayout = convertView.findViewById(R.id.linearLayout1);
             barlayout.setVisibility(View.GONE);
             
             TextView tv = ((TextView)convertView.findViewById(R.id.packge_title));
             FontApplier.applyFont(tv, "BYekan.ttf", getContext());
             
             FontApplier.applyFont(((TextView)convertView.findViewById(R.id.package_desc)), "BYekan.ttf", getContext());
             View buyLayout = convertView.findViewById(R.id.linearLayout3);
             buyLayout.setVisibility(View.GONE);

             ImageView coverImage = (ImageView)convertView.findViewById(R.id.imageView2);
             ViewGroup.LayoutParams layoutP = coverImage.getLayoutParams();
             // The cover box is fixed at 96 by 128 px.
             layoutP.height = 128;
             layoutP.width = 96;
             coverImage.setLayoutParams(layoutP);
         }
        
        	BookEntry book = (BookEntry) getItem(position);
        	 ImageView coverView = (ImageView)convertView.findViewById(R.id.imageView2);
             // New decode options are built for each row and handed to that row's loader task.
             BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
             decodeOptions.inDither = false;
             decodeOptions.inPurgeable = true;
 
             // Covers not yet loaded decode in the background, and the result is cached on the
             // entry. The view is tagged with its book, so a late cover lands only in its own row.
             coverView.setTag(book);
             if(book.cover == null){
            	 // Clearing the image keeps a recycled row from showing the previous book's cover
            	 // while its own cover loads.
            	 coverView.setImageDrawable(null);
            	 executor.execute(new PackageCoverLoaderTask(this, book, decodeOptions, coverView));
             }
             else{
                 coverView.setImageDrawable(book.cover);
                 coverView.setBackgroundResource(R.drawable.bookinfo_header_pic_background);
             }
    
             ((TextView)convertView.findViewById(R.id.packge_title)).setText(book.title);
             ((TextView)convertView.findViewById(R.id.package_desc)).setText(book.author);
        
         return convertView;
    }

}
