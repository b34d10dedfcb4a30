/*
 * Feeds a ViewPager with one view per paginated page of a book. The constructor measures the
 * display, lays the whole book out through a TextPaginator and fixes the page count, adding a
 * progress placeholder page at each unpadded end. instantiateItem inflates either that placeholder
 * or a CustomView filled with the page's spans, records it in views and serves callbacks queued by
 * requestView. pageIndexFor and goToPage count pages from the far end of the real pages, and
 * finishUpdate selects the start page once, on the first update.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.CustomViewPager;
import com.valrovo.reader.engine.PagePosition;
import com.valrovo.reader.engine.TextPaginator;
import com.valrovo.reader.engine.book.DecodedBook;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.gui.settings.AppSettings;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class LinePagerAdapter extends PagerAdapter {
	/**
	 * Run at the end of each finishUpdate when non-null.
	 */
	private Runnable afterUpdate;

	/**
	 * Pager item count including placeholders; while it is -1, getCount reports 1.
	 */
	private int pageCount = -1;
	private Context context;
	public boolean reversed;
	/**
	 * When a side is not padded it gets a progress placeholder: the left one at the last position,
	 * the right one at position 0.
	 */
	boolean leftPadded;
	boolean rightPadded;
	int textSize;
	android.graphics.Typeface typeface;
	int padding;
	float lineSpacing;
	private TextPaginator paginator;

	private ViewPager viewPager;
	/**
	 * Live page views keyed by pager position, added in instantiateItem and dropped in
	 * destroyItem; the gesture and touch listeners read it to reach the current page.
	 */
	SparseArray<CustomView> views = new SparseArray<CustomView>();

	private int startPage;

	private Marker pageHolder;

	private ReaderCallback uiCallback;

	private ThemeColors theme;

	/**
	 * Callbacks waiting for a page view that did not exist yet when requested.
	 */
	ArrayList<PendingView> pendingViews = new ArrayList<PendingView>();
	/**
	 * Set once the start page has been selected, so finishUpdate does that only once.
	 */
	boolean positioned;

	/**
	 * Applied to each page view created after setHighlightQuery.
	 */
	private PagePosition highlightQuery;

	private ReaderRenderOptions settings;

	public LinePagerAdapter(Context context, DecodedBook decodedBook,
			boolean leftPadded, boolean rightPadded, int textSize,
			android.graphics.Typeface typeface, int padding,
			float lineSpacing, CustomViewPager viewPager2, BookEntry book,
			ReaderCallback readerCallback, ThemeColors theme,
			ReaderRenderOptions settings, Marker pageHolder) {
		// Shorter form with reversed true and startPage -1, so finishUpdate picks the start page
		// itself.
		this(context, decodedBook, true, leftPadded, rightPadded, textSize,
				typeface, padding, lineSpacing, viewPager2, -1, book,
				readerCallback, theme, settings, pageHolder);
	}

	public LinePagerAdapter(Context context, DecodedBook decodedBook,
			boolean reversed, boolean leftPadded, boolean rightPadded,
			int textSize, android.graphics.Typeface typeface, int padding,
			float lineSpacing, ViewPager viewPager, int startPage,
			BookEntry book, ReaderCallback readerCallback, ThemeColors theme,
			ReaderRenderOptions settings, Marker pageHolder) {
		this.pageHolder = pageHolder;
		this.context = context;
		this.reversed = reversed;
		this.leftPadded = leftPadded;
		this.rightPadded = rightPadded;
		this.textSize = textSize;
		this.typeface = typeface;
		this.padding = padding;
		this.lineSpacing = lineSpacing;
		this.viewPager = viewPager;
		this.startPage = startPage;
		this.uiCallback = readerCallback;
		this.theme = theme;
		this.settings = settings;

		final TextPaint renderer = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		renderer.setTextSize(textSize);
		// Alignment follows the animation setting, as Line places each word by its left or right
		// end according to the same setting.
		if (AppSettings.enableAnimation) {
			renderer.setTextAlign(Paint.Align.LEFT);
		} else {
			renderer.setTextAlign(Paint.Align.RIGHT);
		}
		if (typeface != null) {
			renderer.setTypeface(typeface);
		}

		paginator = new TextPaginator(context, book, renderer, settings);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Layout uses the full display size in pixels, not the pager's own size.
		@SuppressWarnings("deprecation")
		final int fragWidth = display.getWidth();
		@SuppressWarnings("deprecation")
		final int fragHeight = display.getHeight();

		final int orientation = context.getResources().getConfiguration().orientation;

		final long start = System.nanoTime();
		// A layout failure is only printed; the page count still comes from whatever the paginator
		// reports.
		try {
			paginator.layoutText(decodedBook, renderer, fragWidth, fragHeight,
					lineSpacing, padding);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Example: 10 laid-out pages with neither side padded gives 12 pager items, with
		// placeholders at 0 and 11.
		if (leftPadded && rightPadded) {
			// no padding needed
			pageCount = paginator.getPageCount();
		} else if (!leftPadded && !rightPadded) {
			// two paddings needed
			pageCount = paginator.getPageCount() + 2;
		} else {
			// one padding needed
			pageCount = paginator.getPageCount() + 1;
		}
	}

	public int getCurrentPage() {
		final int ind = this.viewPager.getCurrentItem();

		// The condition reduces to rightPadded alone; without it, position 0 is a placeholder, so
		// the real page is one less.
		if (rightPadded && leftPadded || rightPadded) {
			return ind;
		} else {
			return ind - 1;
		}

	}

	public int pageIndexFor(int resource, int offset, PagePosition pos)
			throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// locatePosition is the source of the declared crypto exceptions; its index is counted
		// from the end, so with 10 real pages index 0 gives 9.
		int index = this.paginator.locatePosition(resource, offset, pos);

		final int ind = this.getRealCount() - 1 - index;
		return ind;
	}

	public void goToPage(int page) {
		// Counts from the end without the extra -1 used by pageIndexFor: with 10 real pages, page
		// 3 gives item 7, or 6 when right padded.
		final int ind = this.getRealCount() - page;
		this.viewPager.setCurrentItem(rightPadded ? ind - 1 : ind, false);
	}

	public void addHighlight(Highlight annotation) {
		this.paginator.addAnnotation(annotation);
	}

	public void requestView(CustomViewCallback callback, int position) {
		// Answers at once if the view exists; otherwise the request waits in pendingViews until
		// instantiateItem creates that position, and stays there if it never does.
		if (views.get(position) != null) {
			callback.onCustomViewReady(views.get(position));
		} else {
			PendingView pendingView = new PendingView(this);
			pendingView.view = callback;
			pendingView.position = position;

			pendingViews.add(pendingView);
		}
	}

	public void setHighlightQuery(PagePosition pagePosition) {
		this.highlightQuery = pagePosition;
		// Together with getItemPosition returning POSITION_NONE, this makes the pager rebuild its
		// pages, so existing pages get the query too.
		notifyDataSetChanged();
	}

	public int getRealCount() {
		// Page count without placeholders, following the constructor's padding rule.
		if (leftPadded && rightPadded) {
			return getCount();
		} else if (!leftPadded && !rightPadded) {
			return getCount() - 2;
		} else {
			return getCount() - 1;
		}
	}

	public void setPageInternal(int value) {
		// Without right padding, position 0 is the placeholder, so pages shift up by one.
		if (rightPadded) {
			this.viewPager.setCurrentItem(value, false);
		} else {
			this.viewPager.setCurrentItem(value + 1, false);
		}
	}

	public void removeHighlight(Highlight annotation) {
		paginator.removeAnnotation(annotation);
	}

	public int getLineOffset(int page) {
		return paginator.getPageHeadingCount(page);
	}

	public void updateHighlight(Highlight annotation) {
		paginator.updateAnnotation(annotation);
	}

	public int getLinePage(int lineOffset) {
		return paginator.getPageIndexForOffset(lineOffset);
	}

	@Override
	public int getCount() {
		return pageCount != -1 ? pageCount : 1;
	}

	@Override
	public boolean isViewFromObject(final View arg0, final Object arg1) {
		// instantiateItem returns the view itself, so identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void startUpdate(final View arg0) {
	}

	@Override
	public Object instantiateItem(final View container, final int position) {
		View view = null;

		// Placeholder positions show the progress layout, tinted with the theme background when
		// one is given.
		if ((!leftPadded && position == getCount() - 1)
				|| (!rightPadded && position == 0)) {
			view = View.inflate(context, R.layout.fragment_pager_item_progress,
					null);
			if (theme != null) {
				view.findViewById(R.id.relativeLayout1).setBackgroundColor(
						theme.backgroundColor);
			}
			((ViewPager) container).addView(view);

		} else {
			int realPos = position;
			// Subtracting 1 skips the placeholder at position 0.
			if (!rightPadded) {
				realPos = position - 1;
			}

			view = View.inflate(context, R.layout.fragment_pager_item, null);

			final CustomView textDisplayView = (CustomView) view
					.findViewById(R.id.cv);

			textDisplayView.setReaderTheme(theme);
			if (typeface != null) {
				textDisplayView.setTypeface(typeface);
			}

			textDisplayView.setPagePadding(padding);
			textDisplayView.setTextSize(textSize);

			textDisplayView.setLines(paginator.getPageSpans(realPos));
			textDisplayView.setCustomViewSettings(settings);
			((ViewPager) container).addView(view);

			// Keyed by pager position, not realPos, matching how requestView and the listeners
			// look views up.
			views.put(position, textDisplayView);

			// Every pending request whose view now exists is served and removed, not only the one
			// for this position.
			for (Iterator<PendingView> iterator = pendingViews.iterator(); iterator
					.hasNext();) {
				PendingView pending = iterator.next();
				if (views.get(pending.position) != null) {
					pending.view.onCustomViewReady(views.get(pending.position));
					iterator.remove();
				}
			}

			textDisplayView.registerUiCallback(uiCallback);

			if (highlightQuery != null) {
				textDisplayView.highlightQuery(highlightQuery);
			}
		}
		return view;
	}

	@Override
	public void destroyItem(final View arg0, final int arg1, final Object obj) {
		((ViewPager) arg0).removeView((View) obj);
		// Dropping the entry keeps views limited to pages the pager still holds.
		views.remove(arg1);
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void restoreState(final Parcelable arg0, final ClassLoader arg1) {
	}

	@Override
	public void finishUpdate(final View arg0) {
		// Runs once, and only after the page count is known.
		if (pageCount != -1 && !positioned) {
			positioned = true;
			// Without a start page, reversed books open at the last real page (item count-1 when
			// left padded, count-2 otherwise, skipping the placeholder), and forward books open at
			// item 1 when a right placeholder sits at 0, else stay at item 0.
			if (startPage == -1) {
				if (reversed) {
					if (leftPadded) {
						viewPager.setCurrentItem(pageCount - 1, false);

					} else if (rightPadded) {
						viewPager.setCurrentItem(pageCount - 2, false);

					} else {
						viewPager.setCurrentItem(pageCount - 2, false);

					}
				} else {
					if (!rightPadded) {
						this.viewPager.setCurrentItem(1, false);
					}
				}
			} else {
				setPageInternal(startPage);
			}
		}

		if (afterUpdate != null) {
			afterUpdate.run();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
