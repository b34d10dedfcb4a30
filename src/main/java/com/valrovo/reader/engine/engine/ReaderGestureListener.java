/*
 * Turns gestures on the reader into actions: a long press toggles selection, a scroll leaves mode
 * 1 for mode 0, and a single tap lets the current page view check it for highlights and links
 * before choosing between a bookmark toggle, a page turn and a mode switch. onDown, onFling,
 * onScroll and onSingleTapUp all return false.
 */
package com.valrovo.reader.engine.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valrovo.reader.R;

final class ReaderGestureListener implements GestureDetector.OnGestureListener {
	final ReaderActivity activity;

	ReaderGestureListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		ReaderActivity.toggleSelectionMode(activity, e);
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		if (activity.mode == 1) {
			ReaderActivity.setMode(activity, 0);
		}

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		try {
			// Any failure here, such as no view yet at the current item, is swallowed and the tap
			// falls through to the zone checks; a tap on a link ends handling.
			CustomView mCustomView = ((LinePagerAdapter) activity.pager.getAdapter()).views
					.get(activity.pager.getCurrentItem());

			mCustomView.isHighlightPoint(e);

			boolean isLink = mCustomView.isReferencePoint(e);
			if (isLink)
				return false;
		} catch (Exception ex) {
		}

		// top-right corner of the screen toggles the bookmark
		boolean isBookmark = false;
		// Bookmark zone: right quarter of the width and top quarter of the height, in mode 0 only;
		// on 1080 by 1920 that is x above 810 and y below 480.
		if (activity.screenWidth * 0.75 < e.getX()
				&& e.getX() < activity.screenWidth && 0 < e.getY()
				&& e.getY() < activity.screenHeight * 0.25
				&& activity.mode == 0) {
			activity.findViewById(R.id.bookmark).setVisibility(View.VISIBLE);
			isBookmark = true;
		}

		if (isBookmark && activity.mode == 0) {
			CustomView textDisplayView = ((LinePagerAdapter) activity.pager
					.getAdapter()).views.get(activity.pager.getCurrentItem());

			if (textDisplayView != null) {
				int resId = R.anim.destar;
				// A true result plays the star animation, otherwise destar; either way the
				// listener hides the bookmark view when the animation ends.
				if (textDisplayView.toggleBookmark(activity.book.bookId,
						activity.book.pos, activity.titleView.getText()
								.toString())) {
					resId = R.anim.star;
				}

				Animation animation = AnimationUtils.loadAnimation(
						activity.getApplicationContext(), resId);
				animation
						.setAnimationListener(new BookmarkAnimationListener(
								this));
				activity.findViewById(R.id.bookmark)
						.startAnimation(animation);
				activity.searchActive = false;
			}

		} else if (!activity.searchActive
				&& activity.screenWidth * 0.7 < e.getX()
				&& activity.mode == 0) {
			// Side zones: x beyond 70% of the width goes to the next item and under 30% to the
			// previous, so on a 1000-pixel screen x above 700 or below 300.
			activity.pager.setPaging(false);
			activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1,
					true);
			activity.searchActive = false;
		} else if (!activity.searchActive
				&& activity.screenWidth * 0.3 > e.getX()
				&& activity.mode == 0) {
			activity.pager.setPaging(false);
			activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1,
					true);
			activity.searchActive = false;
		} else {
			// Middle-band taps, and any tap while searchActive is set, switch between modes 0 and
			// 1 and clear searchActive.
			if (activity.mode == 0) {
				ReaderActivity.setMode(activity, 1);
			} else if (activity.mode == 1) {
				ReaderActivity.setMode(activity, 0);
			}
			activity.searchActive = false;
		}

		return false;
	}

}
