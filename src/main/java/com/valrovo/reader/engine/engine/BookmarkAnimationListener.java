/*
 * Hides the bookmark view once its star or destar animation ends, so the marker shows only while
 * the animation plays; the repeat and start callbacks do nothing.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;
import android.view.animation.Animation;

import com.valrovo.reader.R;

final class BookmarkAnimationListener implements Animation.AnimationListener {
	final ReaderGestureListener owner;

	BookmarkAnimationListener(ReaderGestureListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		owner.activity.findViewById(R.id.bookmark).setVisibility(
				View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
