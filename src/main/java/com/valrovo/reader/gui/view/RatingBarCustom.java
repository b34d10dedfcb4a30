/*
 * Draws a five-star rating from three star images. initViews runs after the ratebar layout is
 * inflated; it fetches the five ImageViews and loads the blue, gray and half-gray drawables once.
 * setRating shows a float rating to the nearest half star, and setRatingStars shows whole stars
 * only.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovo.reader.R;

public class RatingBarCustom extends LinearLayout
{
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private Drawable blueStar;
	private Drawable grayStar;
	private Drawable halfGrayStar;

	public RatingBarCustom(Context context)
	{
		super(context);
		View.inflate(context, R.layout.ratebar, this);
		initViews();
	}

	public RatingBarCustom(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		View.inflate(context, R.layout.ratebar, this);
		initViews();
	}

	/**
	 * The layout must contain imageView1 to imageView5. Both constructors call this after
	 * inflating, because findViewById needs the inflated children.
	 */
	private void initViews()
	{
		star1 = (ImageView) findViewById(R.id.imageView1);
		star2 = (ImageView) findViewById(R.id.imageView2);
		star3 = (ImageView) findViewById(R.id.imageView3);
		star4 = (ImageView) findViewById(R.id.imageView4);
		star5 = (ImageView) findViewById(R.id.imageView5);

		blueStar = getResources().getDrawable(R.drawable.rating_start_blue);
		grayStar = getResources().getDrawable(R.drawable.rating_start_gray);
		halfGrayStar = getResources().getDrawable(R.drawable.rating_start_half_gray);
	}

	/**
	 * The first true flag wins. If all three are false, the star keeps its current image.
	 */
	private void setStarImage(ImageView star, boolean isGray, boolean isHalfGray, boolean isBlue)
	{
		if (isGray)
			star.setImageDrawable(grayStar);
		else if (isHalfGray)
			star.setImageDrawable(halfGrayStar);
		else if (isBlue)
			star.setImageDrawable(blueStar);
	}

	public final void setRating(float mark)
	{
		// rating counted in half-star steps
		int step = Math.round(2 * mark);
		// For example, mark 3.3 gives round(6.6) = 7, so stars 1 to 3 are blue, star 4 is half
		// gray and star 5 is gray. A step below 0 leaves star 1 unchanged and greys the rest, and
		// any step of 10 or more makes all five blue.
		setStarImage(star1, step == 0, step == 1, step >= 2);
		setStarImage(star2, step < 3, step == 3, step >= 4);
		setStarImage(star3, step < 5, step == 5, step >= 6);
		setStarImage(star4, step < 7, step == 7, step >= 8);
		setStarImage(star5, step < 9, step == 9, step >= 10);
	}

	public final void setRatingStars(int num)
	{
		// Star k turns blue when num is at least k. A num of 0 or less greys all five stars, and 5
		// or more makes all five blue.
		if (num > 0)
			star1.setImageDrawable(blueStar);
		else
			star1.setImageDrawable(grayStar);

		if (num >= 2)
			star2.setImageDrawable(blueStar);
		else
			star2.setImageDrawable(grayStar);

		if (num >= 3)
			star3.setImageDrawable(blueStar);
		else
			star3.setImageDrawable(grayStar);

		if (num >= 4)
			star4.setImageDrawable(blueStar);
		else
			star4.setImageDrawable(grayStar);

		if (num >= 5)
			star5.setImageDrawable(blueStar);
		else
			star5.setImageDrawable(grayStar);
	}
}
