/*
 * Animates ViewPager pages by shrinking, shifting and fading them as they move away from the
 * centre.
 */
package com.valrovo.reader.engine.engine;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class DepthPageTransformer implements ViewPager.PageTransformer {
    private static float minScale;
    private static float minAlpha;

    static {
        DepthPageTransformer.minScale = 0.85f;
        DepthPageTransformer.minAlpha = 0.5f;
    }

    @Override
    public final void transformPage(View view, float position) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Pages more than one page width from the centre are made fully transparent.
        if (position < -1.0f || position > 1.0f) {
            view.setAlpha(0.0f);
        } else {
            // Scale falls as the page moves away but never below 0.85; e.g. position 0.1 gives
            // 0.9, and position 0.5 gives 0.85.
            float max = Math.max(DepthPageTransformer.minScale, 1.0f - Math.abs(position));
            float height2 = height * (1.0f - max) / 2.0f;
            float width2 = width * (1.0f - max) / 2.0f;
            // Moves the shrunk page back toward the centre by half the width lost to scaling, less
            // a quarter of the height lost, with the sign set by the side it is on.
            if (position < 0.0f) {
                view.setTranslationX(0.0f + width2 - (height2 / 2.0f));
            } else {
                view.setTranslationX(0.0f - width2 + (height2 / 2.0f));
            }
            view.setScaleX(max);
            view.setScaleY(max);
            // Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1; e.g. scale 0.9 gives 0.5 + (0.05
            // / 0.15) * 0.5, about 0.67.
            view.setAlpha(DepthPageTransformer.minAlpha + ((((max - DepthPageTransformer.minScale) / (1.0f - DepthPageTransformer.minScale)) * (1.0f - DepthPageTransformer.minAlpha))));
        }
    }
}
