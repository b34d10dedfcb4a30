/*
 * Hosts four panels in one layout: a choice between logging in and registering, a login form, a
 * registration form and a code-verification form. showPanel switches among them and records the
 * shown one in viewState so onBackPressed can step back. onClick checks the input, locks the UI
 * with showPanel(3, true) and starts a UserSession request with a callback object; LoginCallback,
 * RegisterCallback, VerifyCallback and ResetPasswordCallback each unlock it with showPanel(3,
 * false) when the answer arrives. After registration, RegisterCallback stores the server's id in
 * verificationId and shows the verify panel. A successful login or verification sets RESULT_OK and
 * finishes.
 */
package com.valrovo.user.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.gui.update.DeviceIdProvider;
import com.valrovo.reader.gui.update.FontApplier;
import com.valrovo.user.UserSession;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * An activity containing login, registration and verification UI components.
 */
public class LoginActivity extends SherlockActivity implements View.OnClickListener {

	private EditText usernameField;
	private EditText passwordField;

	private Button loginButton;
	private Button registerButton;

	private EditText registerUsernameField;
	private EditText registerPasswordField;

	private LinearLayout loginLayout;
	private LinearLayout registerLayout;

	private LinearLayout loginChoiceLayout;
	private Button loginChoiceButton;
	private Button registerChoiceButton;
	private ProgressBar progressBar;

	private Button verifyRefreshButton;
	private Button verifyButton;
	private EditText verifyCodeField;
	private LinearLayout verifyLayout;
	private Button resetPasswordButton;
	private EditText registerEmailField;
	/**
	 * Saved when the register button sends its request, and sent again by the resend-code button,
	 * whose click has no password field of its own.
	 */
	private String pendingPassword;

	Handler handler = new Handler();
	/**
	 * Stays -1 until RegisterCallback stores the id from a successful registration; the verify and
	 * resend requests send it as a string.
	 */
	int verificationId = -1;

	/**
	 * Holds 0 (choice), 1 (login), 2 (register) or 4 (verify); 3 is only a loading switch and is
	 * never stored.
	 */
	private int viewState = 0;

	/**
	 * shows one of the choice, login, register and verify layouts, or sets the
	 * loading state
	 * 
	 * @param panelId
	 *        the panel id (0, 1, 2 or 4), or 3 to set the loading state
	 * @param isLoading
	 *        the loading state, used only with panel id 3
	 */
	final void showPanel(int panelId, boolean isLoading) {

		// Every panel branch first calls showPanel(3, false), so switching panels also re-enables
		// the controls; isLoading matters only for id 3. For example, showPanel(1, true) stores 1,
		// unlocks the controls, hides the other panels and shows the login form.
		if (panelId == 1) {
			viewState = panelId;

			showPanel(3, false);
			loginChoiceLayout.setVisibility(View.INVISIBLE);
			registerLayout.setVisibility(View.INVISIBLE);
			verifyLayout.setVisibility(View.INVISIBLE);
			loginLayout.setVisibility(View.VISIBLE);
		} else if (panelId == 2) {
			viewState = panelId;

			showPanel(3, false);
			loginChoiceLayout.setVisibility(View.INVISIBLE);
			verifyLayout.setVisibility(View.INVISIBLE);
			loginLayout.setVisibility(View.INVISIBLE);
			registerLayout.setVisibility(View.VISIBLE);
		} else if (panelId == 0) {
			viewState = panelId;

			showPanel(3, false);
			loginChoiceLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.INVISIBLE);
			verifyLayout.setVisibility(View.INVISIBLE);
			registerLayout.setVisibility(View.INVISIBLE);
		} else if (panelId == 4) {
			viewState = panelId;

			showPanel(3, false);
			// The toast appears each time the verify panel is shown, which happens after a
			// successful registration.
			Toast.makeText(this, R.string.msg033, Toast.LENGTH_LONG).show();
			loginChoiceLayout.setVisibility(View.INVISIBLE);
			loginLayout.setVisibility(View.INVISIBLE);
			registerLayout.setVisibility(View.INVISIBLE);
			verifyLayout.setVisibility(View.VISIBLE);
		} else if (panelId == 3) {
			// Only the progress bar and the listed controls change here; panel visibility and
			// viewState are left as they are.
			if (isLoading) {
				progressBar.setVisibility(View.VISIBLE);

				loginButton.setEnabled(false);
				resetPasswordButton.setEnabled(false);
				loginChoiceButton.setEnabled(false);
				passwordField.setEnabled(false);
				registerButton.setEnabled(false);
				registerChoiceButton.setEnabled(false);
				registerUsernameField.setEnabled(false);
				registerEmailField.setEnabled(false);
				registerPasswordField.setEnabled(false);
				usernameField.setEnabled(false);

			} else {
				progressBar.setVisibility(View.INVISIBLE);

				loginButton.setEnabled(true);
				resetPasswordButton.setEnabled(true);
				loginChoiceButton.setEnabled(true);
				passwordField.setEnabled(true);
				registerButton.setEnabled(true);
				registerChoiceButton.setEnabled(true);

				registerEmailField.setEnabled(true);
				registerUsernameField.setEnabled(true);
				registerPasswordField.setEnabled(true);
				usernameField.setEnabled(true);
			}
		}

	}

	/**
	 * back button handler
	 */
	@Override
	public void onBackPressed() {
		// Back leaves the activity only from the choice panel. From login (1) or register (2) it
		// returns to the choice panel, and from verify (4) it returns to the registration form.
		if (viewState == 0) {
			super.onBackPressed();
		} else {
			switch (viewState) {
				case 1:
				case 2:
					showPanel(0, true);
					break;
				case 4:
					showPanel(2, true);
					break;
			}
		}
	}

	/**
	 * processes the click events
	 */
	@Override
	public void onClick(View view) {

		// Each request branch sets the loading state before calling UserSession, so its callback's
		// showPanel(3, false) is what unlocks the screen.
		switch (view.getId()) {

			case R.id.button_login_choice:
				showPanel(1, true);
				return;
			// The screen is locked before the code is checked, so the empty-code path must unlock
			// it again itself.
			case R.id.button_verify:
				showPanel(3, true);
				if ((verifyCodeField.getText().toString().equals(""))
						|| (verifyCodeField.getText().toString() == null)) {
					Toast.makeText(getApplicationContext(), R.string.msg026, Toast.LENGTH_LONG)
							.show();
					showPanel(3, false);
				} else {
					UserSession.getInstance(LoginActivity.this).verify(verificationId + "",
							verifyCodeField.getText().toString(), new VerifyCallback(this));
				}
				break;
			// Resends using the stored registration id and the password kept from the register
			// click.
			case R.id.button_verify_refresh:
				showPanel(3, true);
				UserSession.getInstance(LoginActivity.this).resendVerification(
						String.valueOf(verificationId), pendingPassword,
						new ResendCodeCallback(this));
				break;
			// The UI is locked only when a request is actually sent; an empty username or password
			// shows a toast and leaves the form usable.
			case R.id.button_login: {
				String login = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password))
					Toast.makeText(getApplicationContext(), "User and Pass should not be null",
							Toast.LENGTH_LONG).show();
				else {
					showPanel(3, true);
					UserSession.getInstance(LoginActivity.this).login(login, password,
							new LoginCallback(this));
				}

				break;
			}
			// Reset takes the username from the login form. It rejects an empty value, or one
			// containing any whitespace: "a b" matches .*\s.* and shows msg021.
			case R.id.button_resetpass: {
				String username = usernameField.getText().toString();

				if (TextUtils.isEmpty(username))
					Toast.makeText(getApplicationContext(), R.string.msg020, Toast.LENGTH_LONG)
							.show();
				else if (username.matches(".*\\s.*"))
					Toast.makeText(getApplicationContext(), R.string.msg021, Toast.LENGTH_LONG)
							.show();
				else {
					showPanel(3, true);
					UserSession.getInstance(LoginActivity.this).resetPassword(username,
							new ResetPasswordCallback(this));
				}

				break;
			}
			case R.id.button_register_choise:
				showPanel(2, true);
				break;
			// Only username and password are required; the email goes to the server as typed, even
			// when empty, together with this device's id.
			case R.id.button_register: {

				showPanel(3, true);
				String email = registerEmailField.getText().toString();
				String username = registerUsernameField.getText().toString();
				String password = registerPasswordField.getText().toString();

				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					Toast.makeText(getApplicationContext(), R.string.msg026, Toast.LENGTH_LONG)
							.show();
					showPanel(3, false);
				} else {
					String deviceId = DeviceIdProvider.getDeviceId(this.getApplicationContext());
					pendingPassword = registerPasswordField.getText().toString();
					UserSession.getInstance(LoginActivity.this).register(
							registerUsernameField.getText().toString(), pendingPassword,
							deviceId, email, new RegisterCallback(this));
				}
				break;
			}
		}

	}

	/**
	 * Called when the activity is starting. This is where most initialization
	 * should go: calling setContentView(int) to inflate the activity's UI, etc.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the inflated layout.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.msg130);
		loginLayout = (LinearLayout) findViewById(R.id.linearLayout_login);
		registerLayout = (LinearLayout) findViewById(R.id.linearLayout_register);
		loginChoiceLayout = (LinearLayout) findViewById(R.id.linearLayout_login_choice);
		verifyLayout = (LinearLayout) findViewById(R.id.linearLayout_verify);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		loginChoiceButton = (Button) findViewById(R.id.button_login_choice);
		registerChoiceButton = (Button) findViewById(R.id.button_register_choise);
		loginButton = (Button) findViewById(R.id.button_login);
		resetPasswordButton = (Button) findViewById(R.id.button_resetpass);
		registerButton = (Button) findViewById(R.id.button_register);
		verifyButton = (Button) findViewById(R.id.button_verify);
		verifyRefreshButton = (Button) findViewById(R.id.button_verify_refresh);

		// All seven buttons share onClick, which tells them apart by view id.
		loginChoiceButton.setOnClickListener(this);
		registerChoiceButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		resetPasswordButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		verifyRefreshButton.setOnClickListener(this);

		FontApplier.applyFont(loginChoiceButton, "BYekan.ttf", this);
		FontApplier.applyFont(registerChoiceButton, "BYekan.ttf", this);
		FontApplier.applyFont(loginButton, "BYekan.ttf", this);
		FontApplier.applyFont(resetPasswordButton, "BYekan.ttf", this);
		FontApplier.applyFont(registerButton, "BYekan.ttf", this);
		FontApplier.applyFont(verifyButton, "BYekan.ttf", this);
		FontApplier.applyFont(verifyRefreshButton, "BYekan.ttf", this);

		usernameField = (EditText) findViewById(R.id.editText1);
		passwordField = (EditText) findViewById(R.id.editText2);
		registerEmailField = (EditText) findViewById(R.id.editText5);
		registerUsernameField = (EditText) findViewById(R.id.editText3);
		registerPasswordField = (EditText) findViewById(R.id.editText4);

		verifyCodeField = (EditText) findViewById(R.id.editText_verify);

	}

	/**
	 * Handles the action bar home item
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

	/**
	 * called when the activity is becoming visible to the user
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the analytics tracker sees this screen only while
		// it is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * called when the activity is no longer visible to the user, because
	 * another activity has been resumed and is covering this one
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
