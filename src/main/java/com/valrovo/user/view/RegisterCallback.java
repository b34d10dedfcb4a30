package com.valrovo.user.view;

import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.user.ResponseCallback;

import remote.json.ServerResponse;

/**
 * A callback to handle Server response to the client registration request
 */
final class RegisterCallback implements ResponseCallback {
	/**
	 * the activity to show the status
	 */
	final LoginActivity activity;

	/**
	 * Constructs a new {@link RegisterCallback}
	 */
	RegisterCallback(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	/**
	 * called when the result is come
	 */
	@Override
	public final void onResult(int resultCode, ServerResponse response) {
		activity.showPanel(3, false);

		if (resultCode == 5) {
			// The verify panel needs verificationId for verify and resend. If "id" is missing, the
			// previous value is kept, which is -1 before any success.
			activity.showPanel(4, true);
			try {
				activity.verificationId = response.getInt("id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == 6) {
			// Code 6 gets its own message here rather than ErrorToaster's.
			Toast.makeText(activity.getApplicationContext(), R.string.msg027, Toast.LENGTH_LONG)
					.show();
		} else
			ErrorToaster.showError(resultCode, activity.getApplicationContext());
	}

}
