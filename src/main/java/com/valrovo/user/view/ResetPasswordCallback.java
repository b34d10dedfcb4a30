/*
 * Handles the server's answer to a password reset sent from LoginActivity: it unlocks the form and
 * then picks a toast by result code. For result 6 it reads error_code from the response to choose
 * between two messages.
 */
package com.valrovo.user.view;

import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.user.ResponseCallback;

import remote.json.ServerResponse;
import remote.json.ServerResponseException;

/**
 * reset password server response callback
 */
final class ResetPasswordCallback implements ResponseCallback {
	/**
	 * the activity used to show the process status
	 */
	final LoginActivity activity;

	/**
	 * constructs a {@link ResetPasswordCallback} with given activity
	 */
	ResetPasswordCallback(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	/**
	 * called when the result has come
	 */
	@Override
	public final void onResult(int resultCode, ServerResponse response) {
		// Unlocking comes first so that the form is usable again whatever the result, even when
		// the response can't be read.
		activity.showPanel(3, false);
		if (resultCode == 5)
			Toast.makeText(activity.getApplicationContext(), R.string.msg022, Toast.LENGTH_LONG)
					.show();
		else if (resultCode == 0)
			Toast.makeText(activity.getApplicationContext(), R.string.msg023, Toast.LENGTH_LONG)
					.show();
		else if (resultCode == 6) {
			// Error codes other than 3 and 2 show no message; a missing or unreadable field is
			// only logged.
			try {
				int errorCode = response.getInt("error_code");

				if (errorCode == 3)
					Toast.makeText(activity.getApplicationContext(), R.string.msg024,
							Toast.LENGTH_LONG).show();
				else if (errorCode == 2)
					Toast.makeText(activity.getApplicationContext(), R.string.msg025,
							Toast.LENGTH_LONG).show();
			} catch (ServerResponseException e) {
				e.printStackTrace();
			}

		} else
			ErrorToaster.showError(resultCode, activity.getApplicationContext());
	}
}
