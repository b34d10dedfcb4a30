package com.valrovo.reader.engine.engine;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns each page around its vertical axis as it leaves, like a card being flipped; the page
 * stays in place while it turns and is hidden once edge-on.
 */
public final class FlipTransformer implements ViewPager.PageTransformer {

	@Override
	public final void transformPage(View view, float position) {
		if (position < -1.0f || position > 1.0f) {
			view.setAlpha(0.0f);
		} else {
			// Cancels the pager's own slide, so the page turns where it stands.
			view.setTranslationX(-position * view.getWidth());
			view.setRotationY(position * 180.0f);
			view.setAlpha(Math.abs(position) < 0.5f ? 1.0f : 0.0f);
		}
	}
}
