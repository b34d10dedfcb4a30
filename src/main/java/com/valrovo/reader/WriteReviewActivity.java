/*
 * Lets a user rate and review the book whose id comes in the "bookId" extra. On creation, a user
 * who is not logged in is sent to LoginActivity. When that screen returns, the activity closes
 * with a message if the user is still not logged in. On both paths it asks the session for a
 * display name when the name is null, empty or a single space. Submitting locks the inputs and
 * calls sendReview with this activity as callback, and onResult unlocks them and closes on result
 * 5.
 */
package com.valrovo.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.user.ResponseCallback;
import com.valrovo.user.UserSession;
import com.valrovo.user.view.LoginActivity;

import remote.json.ServerResponse;

public class WriteReviewActivity extends SherlockActivity implements
		View.OnClickListener, ResponseCallback {

	private EditText reviewText;
	private RatingBar ratingBar;
	private Button submitButton;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_review);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		UserSession session = UserSession.getInstance(this);
		// Keeps the soft keyboard hidden when the screen opens, even though it has a text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		reviewText = (EditText) findViewById(R.id.editText1);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		submitButton = (Button) findViewById(R.id.reader_font_size_plus);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		submitButton.setOnClickListener(this);
		
		if (!session.isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 120);
		} else {
			if (session.displayName == null || session.displayName.equals("")
					|| session.displayName.equals(" ")) {
				session.requestDisplayName(this);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UserSession session = UserSession.getInstance(this);
		if (!session.isLoggedIn()) {
			Toast.makeText(this, R.string.msg048, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (session.displayName == null || session.displayName.equals("") || session.displayName.equals(" ")) {
			session.requestDisplayName(this);
		}
	}

	@Override
	public void onClick(View v) {

		String review = reviewText.getText().toString();
		// Only an empty text or a single space is rejected; two spaces would pass.
		if (review.equals("") || review.equals(" ")) {
			Toast.makeText(this, R.string.msg049, Toast.LENGTH_LONG).show();
			return;
		}

		progressBar.setVisibility(View.VISIBLE);
		reviewText.setEnabled(false);
		ratingBar.setEnabled(false);
		submitButton.setEnabled(false);

		// A missing extra yields -1, which is still sent with the review.
		long bookId = getIntent().getLongExtra("bookId", -1);
		// The cast drops any half star, so a rating of 3.5 is sent as 3.
		int rateValue = (int) ratingBar.getRating();

		UserSession session = UserSession.getInstance(this);
		session.sendReview(bookId, review, rateValue, this);
	}

	@Override
	public final void onResult(int result, ServerResponse details) {
		// The inputs are unlocked before the result is checked, so after a failure the user can
		// edit and submit again.
		progressBar.setVisibility(View.INVISIBLE);
		reviewText.setEnabled(true);
		ratingBar.setEnabled(true);
		submitButton.setEnabled(true);
		if (result == 5) {
			Toast.makeText(this, R.string.msg050, Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(this, R.string.msg051, Toast.LENGTH_LONG).show();
		}
	}
}
