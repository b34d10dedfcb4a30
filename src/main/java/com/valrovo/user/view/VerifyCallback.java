package com.valrovo.user.view;

import android.app.Activity;
import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.user.ResponseCallback;
import com.valrovo.user.UserSession;

import remote.json.ServerResponse;
import remote.json.ServerResponseException;

/**
 * a callback to handle server verification request
 */
final class VerifyCallback implements ResponseCallback {
	/**
	 * the activity to show the callback status
	 */
	final LoginActivity activity;

	/**
	 * Constructs a new {@link VerifyCallback}
	 */
	VerifyCallback(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	/**
	 * this method is called when the server returned verification response
	 */
	@Override
	public final void onResult(int resultCode, ServerResponse response) {
		// Loading is cleared first, so a failed code leaves the verify panel usable for another
		// attempt.
		activity.showPanel(3, false);
		if (resultCode == 5) {
			Toast.makeText(activity.getApplicationContext(), R.string.msg028, Toast.LENGTH_LONG)
					.show();
			try {
				// This completes the same way as LoginCallback: save the session, set RESULT_OK,
				// then finish. BuyActivity's handling of request 120 depends on that result.
				UserSession.getInstance(activity).saveUser(response);
				Toast.makeText(activity.getApplicationContext(), R.string.msg032,
						Toast.LENGTH_LONG).show();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} catch (ServerResponseException e) {
				e.printStackTrace();
				ErrorToaster.showError(4, activity.getApplicationContext());
			}
		} else
			Toast.makeText(activity.getApplicationContext(), R.string.msg029, Toast.LENGTH_LONG)
					.show();

	}

}
