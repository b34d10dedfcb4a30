/*
 * Lets a user buy credit through a web payment page and then check that the credit went up. A tap
 * on buy maps the spinner position to a fixed amount, opens the browser with the session id and
 * that amount, and sets a "fromweb" preference flag. When the activity resumes with that flag set,
 * it clears the flag, stores the current credit and asks the session to refresh it. The
 * credit-check button starts the same refresh on demand. onResult compares the refreshed credit
 * with the stored one, and setBusy locks the screen while a refresh is pending.
 */
package com.valrovo.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.gui.update.FontApplier;
import com.valrovo.user.ResponseCallback;
import com.valrovo.user.UserSession;
import com.valrovo.user.view.LoginActivity;

import remote.json.ServerResponse;

public class ChargeActivity extends SherlockActivity implements
		View.OnClickListener, ResponseCallback {

	private TextView titleText;
	private TextView descriptionText;
	private Button buyButton;
	private Spinner amountSpinner;
	private Button creditCheckButton;
	private ProgressBar progressBar;
	private UserSession session;
	/**
	 * Credit stored just before a refresh; onResult treats a larger session.credit than this as a
	 * completed purchase.
	 */
	private int initialCredit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views inflated by
		// setContentView.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleText = (TextView) findViewById(R.id.textView1);
		descriptionText = (TextView) findViewById(R.id.textView2);
		amountSpinner = (Spinner) findViewById(R.id.spinner1);
		buyButton = (Button) findViewById(R.id.button_logout);
		creditCheckButton = (Button) findViewById(R.id.reader_font_size_plus);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Both buttons share this activity as listener, and onClick tells them apart by view id.
		buyButton.setOnClickListener(this);
		creditCheckButton.setOnClickListener(this);

		FontApplier.applyFont(titleText, "BYekan.ttf", this);
		FontApplier.applyFont(descriptionText, "BYekan.ttf", this);
		FontApplier.applyFont(buyButton, "BYekan.ttf", this);
		FontApplier.applyFont(creditCheckButton, "BYekan.ttf", this);

		String rawTitle = getString(R.string.msg052);
		rawTitle = TextHelper.formatText(rawTitle, this);
		titleText.setText(Html.fromHtml(rawTitle));

		String rawDescription = getString(R.string.msg053);
		rawDescription = TextHelper.formatText(rawDescription, this);
		descriptionText.setText(Html.fromHtml(rawDescription));
	}
	
	/**
	 * Locks or unlocks every control together and shows or hides the progress bar; it is called
	 * with true before each refresh and with false in onResult.
	 */
	private void setBusy(boolean busy) {
		if (busy) {
			titleText.setEnabled(false);
			descriptionText.setEnabled(false);
			buyButton.setEnabled(false);
			creditCheckButton.setEnabled(false);
			amountSpinner.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			titleText.setEnabled(true);
			descriptionText.setEnabled(true);
			buyButton.setEnabled(true);
			creditCheckButton.setEnabled(true);
			amountSpinner.setEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Refresh the credit once the user comes back from the payment page
		boolean fromweb = preferences.getBoolean("fromweb", false);
		if (fromweb) {
			// The flag is cleared first so that later resumes, such as after a rotation, do not
			// start another refresh.
			Editor editor = preferences.edit();
			editor.putBoolean("fromweb", false);
			editor.commit();
			session = UserSession.getInstance(this);
			if (session.isLoggedIn()) {
				// The credit is stored before refreshCredit so onResult can compare against the
				// amount from before the web payment.
				initialCredit = session.credit;
				setBusy(true);
				session.refreshCredit(this);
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
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_logout:
			String amount = "";
			// Positions 0 to 4 map to 1000, 2000, 5000, 10000 and 20000; any other position, such
			// as -1 when nothing is selected, leaves amount empty.
			switch (amountSpinner.getSelectedItemPosition()) {
			case 0:
				amount = "1000";
				break;
			case 1:
				amount = "2000";
				break;
			case 2:
				amount = "5000";
				break;
			case 3:
				amount = "10000";
				break;
			case 4:
				amount = "20000";
				break;
			}

			// With no amount, a message is shown and no purchase starts.
			if (amount.equals("")) {
				Toast.makeText(this, R.string.msg054, Toast.LENGTH_LONG).show();
				break;
			}

			session = UserSession.getInstance(this);
			// A user who is not logged in goes to the login screen with request code 120 and has
			// to tap buy again afterwards.
			if (!session.isLoggedIn()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 120);
				break;
			}
			setBusy(true);
			
			String userSession = session.getSessionId();
			
			// The session id and amount travel as query parameters, so the payment page works out
			// whom to charge from the URL alone.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://bookstore.example/index.php?r=soap/buycredit&session="
							+ userSession + "&Price=" + amount)));

			// This flag makes onResume refresh the credit when the user comes back from the
			// browser.
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			Editor editor = preferences.edit();
			editor.putBoolean("fromweb", true);
			editor.commit();
			break;
		case R.id.reader_font_size_plus:
			session = UserSession.getInstance(this);
			// The refresh runs only for a logged-in session; otherwise the tap does nothing.
			if (session != null && session.isLoggedIn()) {
				setBusy(true);
				initialCredit = session.credit;
				session.refreshCredit(this);
			}
		}
	}

	@Override
	public final void onResult(int result, ServerResponse details) {
		setBusy(false);
		if (result == 5) {
			if (initialCredit < session.credit) {
				Toast.makeText(this, R.string.msg055, Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, R.string.msg056, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.msg057, Toast.LENGTH_LONG).show();
		}
	}
}
