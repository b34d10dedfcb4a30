package com.valrovo.user.view;

import android.app.Activity;
import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.user.ResponseCallback;
import com.valrovo.user.UserSession;

import remote.json.ServerResponse;
import remote.json.ServerResponseException;

/**
 * The callback to handle server response for login request
 */
final class LoginCallback implements ResponseCallback {
	/**
	 * the activity to show the status
	 */
	final LoginActivity activity;

	/**
	 * Constructs a new {@link LoginCallback}
	 */
	LoginCallback(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	/**
	 * The login callback to be called when the login request is processed; if
	 * successful the activity will be finished, else a toast will appear
	 * showing the cause of failure
	 */
	@Override
	public final void onResult(int resultCode, ServerResponse response) {
		// Loading is cleared before branching, so a failed login leaves the form usable for
		// another try.
		activity.showPanel(3, false);
		if (resultCode == 5) {

			try {
				UserSession.getInstance(activity).saveUser(response);
				Toast.makeText(activity.getApplicationContext(), R.string.msg032,
						Toast.LENGTH_LONG).show();
				// BuyActivity checks RESULT_OK for request 120 and closes without it. If saveUser
				// throws, no result is set and this screen stays open with the server-error message.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} catch (ServerResponseException e) {
				e.printStackTrace();
				ErrorToaster.showError(4, activity.getApplicationContext());
			}
		} else {
			ErrorToaster.showError(resultCode, activity.getApplicationContext());
		}

	}
}
