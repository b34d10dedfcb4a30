package com.valrovo.user.view;

import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.user.ResponseCallback;

import remote.json.ServerResponse;
import remote.json.ServerResponseException;

final class ResendCodeCallback implements ResponseCallback {
    final LoginActivity activity;

    ResendCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ServerResponse data) {
        // Loading state 3 is turned off before the result code is checked, so it stops for success
        // and failure alike.
        this.activity.showPanel(3, false);
        // result code 5 means the code was sent again
        if (resultCode == 5) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.msg030, Toast.LENGTH_LONG).show();
            // A ServerResponseException is only printed; the success toast has already shown and
            // msg031 is skipped.
            try {
                this.activity.verificationId = data.getInt("id");
                return;
            } catch (ServerResponseException e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(this.activity.getApplicationContext(), R.string.msg031, Toast.LENGTH_LONG).show();
    }
}
