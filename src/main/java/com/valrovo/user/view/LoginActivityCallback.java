package com.valrovo.user.view;

import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.user.LoginCallback;

import response.data.ResponseData;
import response.data.ResponseDataException;

final class LoginActivityCallback implements LoginCallback {
    final LoginActivity activity;

    LoginActivityCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoginResult(int resultCode, ResponseData data) {
        // Loading state 3 is turned off before the result code is checked, so it stops for success
        // and failure alike.
        this.activity.setLoadingState(3, false);
        // result code 5 means the login succeeded
        if (resultCode == 5) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.msg030, Toast.LENGTH_LONG).show();
            // A ResponseDataException is only printed; the success toast has already shown and
            // msg031 is skipped.
            try {
                LoginActivity.access$1200(this.activity, data);
                return;
            } catch (ResponseDataException e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(this.activity.getApplicationContext(), R.string.msg031, Toast.LENGTH_LONG).show();
    }
}
