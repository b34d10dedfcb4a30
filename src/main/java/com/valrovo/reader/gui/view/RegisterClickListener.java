package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.user.view.LoginActivity;

/** The registration prompt's button: opens the sign-in screen, where the user can register. */
final class RegisterClickListener implements View.OnClickListener {
	final ActivityRegisteration activity;

	RegisterClickListener(ActivityRegisteration activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
