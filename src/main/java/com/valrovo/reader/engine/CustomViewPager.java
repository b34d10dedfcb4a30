package com.valrovo.reader.engine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * This class provides more smart view-paging behaviour of UI
 * 
 * 
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * whether paging by touch is enabled; when disabled, touch events are consumed
	 */
	private boolean paging = true;

	public boolean getPaging() {
		return paging;
	}

	public boolean isPaging() {
		return paging;
	}

	/**
	 * When paging is off, returning true takes every touch away from the child views and sends it
	 * to onTouchEvent here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (paging) {
			return super.onInterceptTouchEvent(event);
		}
		return true;
	}

	/**
	 * When paging is off, the touch is reported as handled without reaching ViewPager, so no swipe
	 * can move the page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (paging) {
			return super.onTouchEvent(event);
		}
		return true;
	}

	public void setPaging(boolean pagingEnable) {
		paging = pagingEnable;
	}

}
