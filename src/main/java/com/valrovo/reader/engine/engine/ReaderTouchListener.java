/*
 * While the loading view shows, a touch-down only switches between modes 0 and 1. On the pager,
 * touches go to the current page view when not paging, then to the gesture detector, whose result
 * is returned; touches on other views are consumed.
 */
package com.valrovo.reader.engine.engine;

import android.view.MotionEvent;
import android.view.View;

final class ReaderTouchListener implements View.OnTouchListener {
	final ReaderActivity activity;

	ReaderTouchListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.loadingView.getVisibility() == View.VISIBLE
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			if (activity.mode == 0) {
				ReaderActivity.setMode(activity, 1);
			} else if (activity.mode == 1) {
				ReaderActivity.setMode(activity, 0);
			}
			return true;
		}

		if (v.getId() == activity.pager.getId()) {
			if (activity.pager.isPaging()) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				}
			} else {
				try {
					((LinePagerAdapter) activity.pager.getAdapter()).views.get(
							activity.pager.getCurrentItem()).onTouchEvent(
							event);
				} catch (Exception ex) {
				}
			}
			return activity.gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
