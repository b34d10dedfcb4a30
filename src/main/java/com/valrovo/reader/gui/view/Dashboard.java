/*
 * Shows a full-screen strip of cover images, one per book in the database. Each cover opens its
 * book through a DashboardReaderClickListener.
 */
package com.valrovo.reader.gui.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;

public class Dashboard extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is applied after super.onCreate but before setContentView.
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.newdashboard);
		
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearlayout2);

		BookEntry[] books = BookDatabase.getInstance(this).getAllBooks();

		// When getAllBooks returns null, the strip stays empty.
		if(books != null) {
			for (final BookEntry bookEntry : books) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params2.setMargins(20, 0, 20, 5);
				imageView.setLayoutParams(params2);			
				// createFromPath returns null if the cover file cannot be decoded, leaving only
				// the shadow background visible.
				imageView.setImageDrawable(Drawable.createFromPath(bookEntry.picPath));
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_shadow));								
				imageView.setOnClickListener(new DashboardReaderClickListener(this, bookEntry));
				linearLayout.addView(imageView);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
}
