package com.valrovo.reader.gui.settings;

/**
 * Sizes of a book cell for the screen, from AppSettings.getScreenMetrics.
 */
public final class ScreenMetrics {
	public int itemWidth;
	public int itemHeight;
	public final int height;
	public final float density;
	public final int availableWidth;

	public ScreenMetrics(int imgWidth, int txtHeight, int height, float density, int width) {
		this.itemWidth = imgWidth;
		this.itemHeight = txtHeight;
		this.height = height;
		this.density = density;
		this.availableWidth = width;
	}
}
