/*
 * Builds a search toolbar by inflating its layout into this LinearLayout and wiring the text box
 * and four buttons to listeners that each get this view. setSearchBoxVisible switches between a
 * closed state, where only the search button shows, and an open state showing the box, the close
 * button and, unless hideNextFindButton was called, the next and previous buttons, while showing
 * or hiding the soft keyboard. isSearchBoxVisible treats the box's visibility as the open state.
 */
package com.valrovo.reader.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovo.reader.R;

/**
 * Search tool-bar View for finding text
 */
public class SearchView extends LinearLayout {

	EditText searchBox;

	ImageView nextFindButton;

	ImageView previousFindButton;

	ImageView closeButton;

	ImageView searchButton;

	/**
	 * Stays null until setOnSearchListener is called.
	 */
	SearchCallback searchListener;

	boolean nextFindHidden;
	
	public SearchView(Context context) {
		super(context);
		View.inflate(context, R.layout.search_view, this);
		initViews();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.search_view, this);
		initViews();
	}

	private void initViews(){
		searchBox = (EditText) findViewById(R.id.seachbox_editText1);
		nextFindButton = (ImageView) findViewById(R.id.seachbox_next_find);
		previousFindButton = (ImageView) findViewById(R.id.seachbox_previous_find);
		searchButton = (ImageView) findViewById(R.id.seachbox_search);
		closeButton = (ImageView) findViewById(R.id.seachbox_close);
		// These padding values are raw pixels, not dp, so the gap scales differently across screen
		// densities.
		searchBox.setPadding(10, 5, 35, 5);
	


		/**
		 * this actionListener let user to select 'search' from keybord to search searched word
		 */
		searchBox.setOnEditorActionListener(new SearchEditorActionListener(SearchView.this));

		closeButton.setOnClickListener(new CloseClickListener(SearchView.this));
		
		searchButton.setOnClickListener(new SearchToggleListener(SearchView.this));

		nextFindButton.setOnClickListener(new NextFindClickListener(SearchView.this));
		
		previousFindButton.setOnClickListener(new PreviousFindClickListener(SearchView.this));
	}

	/**
	 * Shows the search box with its buttons and the keyboard, or hides them and shows the search button
	 */
	static void setSearchBoxVisible(SearchView view, boolean visible) {
		if (visible) {
			view.searchBox.setVisibility(View.VISIBLE);
			view.closeButton.setVisibility(View.VISIBLE);
			// The flag only blocks showing the find buttons; closing hides them either way.
			if (!view.nextFindHidden) {
				view.nextFindButton.setVisibility(View.VISIBLE);
				view.previousFindButton.setVisibility(View.VISIBLE);
			}
			view.searchBox.requestFocus();
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(view.searchBox, 0);
			view.searchButton.setVisibility(View.GONE);
		} else {
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.searchBox.getWindowToken(), 0);
			view.searchButton.setVisibility(View.VISIBLE);
			view.searchBox.setVisibility(View.GONE);
			view.closeButton.setVisibility(View.GONE);
			view.nextFindButton.setVisibility(View.GONE);
			view.previousFindButton.setVisibility(View.GONE);
		}
	}

	static boolean isSearchBoxVisible(SearchView view) {
		return view.searchBox.getVisibility() == View.VISIBLE;
	}
		
	/**
	 * Once set, the flag is never cleared; if the box is already open, the find buttons stay
	 * visible until the next close.
	 */
	public void hideNextFindButton() {
		nextFindHidden = true;
	}
	
	public void setOnSearchListener(SearchCallback searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * iconId must be a drawable resource id; only the search button's image changes.
	 */
	public void setSearchIcon(int iconId) {
		searchButton.setImageDrawable(getContext().getResources().getDrawable(iconId));
	}
}
