/*
 * Focus listener that ignores every focus change; it keeps the activity reference but never uses
 * it.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

final class EmptyFocusChangeListener implements View.OnFocusChangeListener {
	final ReaderActivity activity;

	EmptyFocusChangeListener(ReaderActivity parent) {
		activity = parent;
	}

	public final void onFocusChange(View view, boolean flag) {
	}
}
