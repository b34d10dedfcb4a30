/*
 * Shows a book's title, price and the user's credit, and sends a purchase request when the button
 * is tapped. onCreate reads the BookDetails passed under the "item" extra and gets the
 * UserSession. If no user is logged in, it starts LoginActivity with request code 120, and
 * onActivityResult closes the screen when that login does not return RESULT_OK. onClick locks the
 * UI and hands the request to UserSession.buy with a PurchaseCallback, which later reads and
 * writes the item, userManager and handler fields. onResume rebuilds the description from the
 * session's credit and purchase list each time the screen returns.
 */
package com.valrovo.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.FontApplier;
import com.valrovo.user.UserSession;

import java.util.ArrayList;

/**
 * An activity to purchase a particular book.
 */
public class BuyActivity extends SherlockActivity implements View.OnClickListener {
	/**
	 * Package-visible so PurchaseCallback can update credit and purchases on it; assigned in
	 * onCreate, before any click can reach onClick.
	 */
	UserSession userManager;
	/**
	 * Bound to the thread that creates the activity; FinishRunnable posts FinishActivityRunnable
	 * through it so that finish() runs on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Set from the intent extra in onCreate; PurchaseCallback stores the download link on it after
	 * a successful purchase.
	 */
	BookDetails item;

	private TextView descriptionView;

	private TextView messageView;
	private Button buyButton;

	private ProgressBar progressBar;

	/**
	 * sets if the UI is in a loading state
	 */
	final void setLoading(boolean isLoading) {
		// Locks the screen while a purchase is pending so the button can't send a second request;
		// PurchaseCallback.onResult calls setLoading(false) before it looks at the result.
		if (isLoading) {
			descriptionView.setEnabled(false);
			messageView.setEnabled(false);
			buyButton.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			descriptionView.setEnabled(true);
			messageView.setEnabled(true);
			buyButton.setEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Handles the result from {@link LoginActivity}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 120 is LoginActivity, started from onCreate or by PurchaseCallback after
		// error_code 1; leaving login by back or home gives no RESULT_OK, so the toast shows and
		// this screen closes.
		if (requestCode == 120) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(getApplicationContext(), R.string.msg017, Toast.LENGTH_LONG).show();
				finish();
			}
		} else if (requestCode == 120) {
			if (resultCode != RESULT_OK) {
				Toast.makeText(getApplicationContext(), R.string.msg017, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * Handles the click events
	 */
	@Override
	public void onClick(View view) {
		// The lock must come first, because the callback's first step is setLoading(false).
		setLoading(true);
		userManager.buy(this.item.id, new PurchaseCallback(this));
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle )
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the views inflated below.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.msg129);

		descriptionView = (TextView) findViewById(R.id.textView1);

		messageView = (TextView) findViewById(R.id.textView2);

		buyButton = (Button) findViewById(R.id.button_logout);

		FontApplier.applyFont(descriptionView, "BYekan.ttf", this);
		FontApplier.applyFont(messageView, "BYekan.ttf", this);
		FontApplier.applyFont(buyButton, "BYekan.ttf", this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		buyButton.setOnClickListener(this);

		// The starting activity must supply a BookDetails under "item"; onResume and onClick
		// dereference it.
		item = (BookDetails) getIntent().getSerializableExtra("item");
		userManager = UserSession.getInstance(this);
		// Login runs on top without blocking; this screen is still built, and its onResume runs
		// when the user comes back.
		if (!userManager.isLoggedIn())
			startActivityForResult(new Intent(this, LoginActivity.class), 120);

		messageView.setText(R.string.msg011);

	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com
	 * .actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilt on every resume so that credit changed by a purchase or a charge shows up;
		// Html.fromHtml turns the "<br>" into a line break.
		Spanned descriptionText = Html.fromHtml(getString(R.string.msg012) + item.title
				+ "<br>" + getString(R.string.msg012) + item.price + getString(R.string.msg013)
				+ getString(R.string.msg014) + userManager.credit + getString(R.string.msg013));

		descriptionView.setText(descriptionText);
		// The purchase list is treated as a list of book ids; a match with this item only shows a
		// toast and relabels the button.
		if (userManager.purchases != null) {
			for (String s : (ArrayList<String>) userManager.purchases) {
				if (item.id.equals(s)) {
					Toast.makeText(getApplicationContext(), R.string.msg015, Toast.LENGTH_LONG)
							.show();
					buyButton.setText(R.string.msg016);
				}
			}
		}

	}
}
