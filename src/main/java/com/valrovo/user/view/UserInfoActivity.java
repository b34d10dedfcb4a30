/*
 * Shows the logged-in user's name, email and credit, and lets the user log out, open
 * ChargeActivity or change the password. Two layouts share the screen: the account panel (state 1)
 * and the change-password panel (state 2). showLayout swaps them and records the choice in
 * viewState for onBackPressed. The activity is its own ResponseCallback: the submit button checks
 * the three password fields, locks the UI with setLoading and calls UserSession.changePassword,
 * and onResult unlocks the UI and reacts to the answer. userManager is fetched in onResume, which
 * runs before the screen takes any click.
 */
package com.valrovo.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.ChargeActivity;
import com.valrovo.reader.R;
import com.valrovo.reader.gui.update.FontApplier;
import com.valrovo.user.ResponseCallback;
import com.valrovo.user.UserSession;

import remote.json.ServerResponse;

/**
 * An activity to show user information like credit and to change the password
 */
public class UserInfoActivity extends SherlockActivity implements View.OnClickListener,
		ResponseCallback {
	private TextView nameView;

	private TextView emailView;

	private TextView creditView;

	private Button logoutButton;
	private Button chargeButton;
	private Button changePasswordButton;
	private Button submitPasswordButton;

	private EditText currentPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;

	private LinearLayout accountLayout;
	private LinearLayout changePasswordLayout;

	/**
	 * Fetched again in each onResume rather than in onCreate.
	 */
	private UserSession userManager;

	private ProgressBar progressBar;
	/**
	 * 1 for the account panel, 2 for the change-password panel; onBackPressed uses it to decide
	 * whether back leaves the activity.
	 */
	private int viewState;

	/**
	 * shows one of the layouts
	 * 
	 * @param layout
	 *        a positive integer
	 */
	private void showLayout(int layout) {
		// Any value other than 1 or 2 is stored but changes no visibility.
		viewState = layout;
		if (viewState == 2) {
			changePasswordLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.INVISIBLE);
		} else if (viewState == 1) {
			changePasswordLayout.setVisibility(View.INVISIBLE);
			accountLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * sets if the UI is in a loading state
	 */
	private void setLoading(boolean isLoading) {
		// Disables the text views as well as the inputs and buttons, so the whole screen looks
		// inactive while the password request is pending.
		if (isLoading) {
			progressBar.setVisibility(View.VISIBLE);
			nameView.setEnabled(false);
			emailView.setEnabled(false);
			creditView.setEnabled(false);
			logoutButton.setEnabled(false);
			chargeButton.setEnabled(false);
			changePasswordButton.setEnabled(false);
			submitPasswordButton.setEnabled(false);
			currentPasswordField.setEnabled(false);
			newPasswordField.setEnabled(false);
			confirmPasswordField.setEnabled(false);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			nameView.setEnabled(true);
			emailView.setEnabled(true);
			creditView.setEnabled(true);
			logoutButton.setEnabled(true);
			chargeButton.setEnabled(true);
			changePasswordButton.setEnabled(true);
			submitPasswordButton.setEnabled(true);
			currentPasswordField.setEnabled(true);
			newPasswordField.setEnabled(true);
			confirmPasswordField.setEnabled(true);
		}

	}

	/**
	 * The callback after changing user's password
	 */
	@Override
	public final void onResult(int resultCode, ServerResponse response) {
		// Unlocks the screen before anything else, so the user can retry after any result.
		setLoading(false);
		// On success all three fields are cleared, so old passwords don't stay typed in, and the
		// account panel is shown again.
		if (resultCode == 5) {
			Toast.makeText(this, R.string.msg045, Toast.LENGTH_LONG).show();

			newPasswordField.setText("");
			confirmPasswordField.setText("");
			currentPasswordField.setText("");
			showLayout(1);
		} else {
			// error_code 1 logs the user out and opens LoginActivity on top, with this screen
			// still open; code 2 shows msg047. Any other code shows nothing, and a response that
			// can't be read is only logged.
			try {
				int errorCode = response.getInt("error_code");
				if (errorCode == 1) {
					Toast.makeText(this, R.string.msg046, Toast.LENGTH_LONG).show();
					userManager.logout();
					startActivity(new Intent(this, LoginActivity.class));
				} else if (errorCode == 2)
					Toast.makeText(this, R.string.msg047, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * back button handle
	 */
	@Override
	public void onBackPressed() {
		// From the password panel, back returns to the account panel instead of leaving the
		// screen.
		if (viewState == 2)
			showLayout(1);
		else
			super.onBackPressed();
	}

	/**
	 * Handles the click events
	 */
	@Override
	public void onClick(View view) {
		// onCreate bound chargeButton to reader_font_size_plus, changePasswordButton to
		// reader_font_size_minus and submitPasswordButton to button3, so those cases serve these
		// buttons.
		switch (view.getId()) {
			case R.id.button_logout:
				UserSession.getInstance(this).logout();

				Toast.makeText(this, R.string.msg042, Toast.LENGTH_LONG).show();
				finish();
				break;
			case R.id.reader_font_size_plus:
				// When this screen comes back into view after charging, onResume reads the credit
				// again.
				startActivityForResult(new Intent(this, ChargeActivity.class), 120);
				break;

			case R.id.reader_font_size_minus:
				showLayout(2);
				break;
			case R.id.button3:

				String newPass = newPasswordField.getText().toString();
				String confirmPass = confirmPasswordField.getText().toString();
				String currentPass = currentPasswordField.getText().toString();

				// Current and new passwords must be non-empty, and the confirmation must match
				// exactly: new "abc" with confirmation "abd" shows msg044. An empty confirmation
				// fails the match whenever the new password is filled in.
				if (currentPass.equals("") || newPass.equals(""))
					Toast.makeText(this, R.string.msg043, Toast.LENGTH_LONG).show();
				else if (!(newPass.equals(confirmPass)))
					Toast.makeText(this, R.string.msg044, Toast.LENGTH_LONG).show();
				else {
					setLoading(true);
					userManager.changePassword(currentPass, newPass, this);
				}
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle )
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the inflated layout.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		nameView = (TextView) findViewById(R.id.textView1);
		emailView = (TextView) findViewById(R.id.textView2);
		creditView = (TextView) findViewById(R.id.textView3);
		logoutButton = (Button) findViewById(R.id.button_logout);
		chargeButton = (Button) findViewById(R.id.reader_font_size_plus);
		changePasswordButton = (Button) findViewById(R.id.reader_font_size_minus);
		submitPasswordButton = (Button) findViewById(R.id.button3);

		FontApplier.applyFont(creditView, "BYekan.ttf", this);
		FontApplier.applyFont(emailView, "BYekan.ttf", this);
		FontApplier.applyFont(nameView, "BYekan.ttf", this);
		FontApplier.applyFont(chargeButton, "BYekan.ttf", this);
		FontApplier.applyFont(submitPasswordButton, "BYekan.ttf", this);
		FontApplier.applyFont(changePasswordButton, "BYekan.ttf", this);
		FontApplier.applyFont(logoutButton, "BYekan.ttf", this);

		currentPasswordField = (EditText) findViewById(R.id.editText1);
		newPasswordField = (EditText) findViewById(R.id.editText2);
		confirmPasswordField = (EditText) findViewById(R.id.editText3);

		accountLayout = (LinearLayout) findViewById(R.id.linearLayout_register);
		changePasswordLayout = (LinearLayout) findViewById(R.id.linearLayout_changepass);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// The account panel is shown first, which also sets viewState to 1, so back leaves the
		// screen until the user opens the password panel.
		showLayout(1);

		logoutButton.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
		changePasswordButton.setOnClickListener(this);
		submitPasswordButton.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com
	 * .actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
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
		// Logging out elsewhere, for example through error_code 1 in onResult, makes the next
		// resume show msg041 and close this screen.
		userManager = UserSession.getInstance(this);
		if (userManager.isLoggedIn()) {

			// Html.fromHtml lets the string resources carry markup around the user's values.
			Spanned nameText = Html.fromHtml(getString(R.string.msg037) + userManager.userName);
			nameView.setText(nameText);
			Spanned emailText = Html.fromHtml(getString(R.string.msg038) + userManager.email);
			emailView.setText(emailText);
			Spanned creditText = Html.fromHtml(getString(R.string.msg039) + userManager.credit
					+ getString(R.string.msg040));
			creditView.setText(creditText);
		} else {
			Toast.makeText(this, R.string.msg041, Toast.LENGTH_LONG).show();
			finish();
		}

	}
}
