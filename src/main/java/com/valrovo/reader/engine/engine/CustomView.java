/*
 * Draws one page of laid-out lines (words, images and page-break labels) onto a canvas. Mark and
 * selection rectangles are painted behind each word before its text, then the selection handles
 * and a bookmark icon. Touch events move two selection handles, and each onDraw recomputes the
 * selected flag of every Word from the words under those handles. Copy, highlight, bookmark and
 * hit-test methods then walk the same lines and read the selected and marked flags that the last
 * draw left. Character offsets are rebuilt from line.startIndex by adding each word's length plus
 * one separator. onDraw reads lines and settings without null checks, so setLines and
 * setCustomViewSettings come before the first draw.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.LocationInfo;
import com.valrovo.reader.engine.PagePosition;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.engine.text.TextNormalizer;
import com.valrovo.reader.gui.settings.AppSettings;

import java.io.File;

public class CustomView extends View {
	/**
	 * Also set by onDraw whenever it passes an audio element line.
	 */
	public boolean hasAudio;
	public File audioFile;
	
	private boolean bookmarked;
	/**
	 * The two arrays pair up by index, so a character equal to bracketsFrom[j] becomes
	 * bracketsTo[j]; each pair swaps an opening form with its closing form, for example ')'
	 * becomes '('.
	 */
	public static char bracketsFrom[] = new char[] { ')', '(', '>', '<', '«', '»', ']', '[' };
	public static char bracketsTo[] = new char[] { '(', ')', '<', '>', '»', '«', '[', ']' };
	private int contentWidth;
	private int highlightColor;
	private Bitmap bookmarkBitmap;
	private int attachmentHalfWidth;
	private Paint highlightPaint;
	// reverses the characters and mirrors brackets
	private String reverseText(String str) {
		// Reversal only happens when settings.colorErab is on; with it off, or with no settings,
		// the text is returned unchanged. For example "(ab" becomes "ba)": 'b' and 'a' are
		// appended first, then '(' is mirrored to ')'. The break after a match stops a swapped
		// bracket from matching its partner later in bracketsFrom and being swapped back.
		if (settings != null && settings.colorErab) {
			StringBuilder builder = new StringBuilder();
	    	char[] stringArray = str.toCharArray();
	    	for (int i = stringArray.length - 1; i >= 0; i--) {
	    		for (int j = 0; j < bracketsFrom.length; j++) {
		    		if(stringArray[i] == bracketsFrom[j]) {
		    			stringArray[i] = bracketsTo[j];
		    			break;
		    		}
		    	}
		    	builder.append(stringArray[i]);
			}
	    	return builder.toString();
		} else {
			return str;
		}
	}
	/**
	 * Both constructors must run initView, because onDraw and the touch code use the handles,
	 * paints and bitmaps it creates.
	 */
	public CustomView(Context context) {
		super(context);
		initView();
	}
	
	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * Y of the most recent touch event; downD holds its X. isHighlightPoint and isReferencePoint
	 * read both.
	 */
	private float lastDown;
	private SelectionHandle selectionEndHandle;
	private int lineHighlightColor;
	private int viewHeight;
	/**
	 * A null theme is ignored. Nothing is invalidated here, so the new colours show on the next
	 * draw.
	 */
	public void setReaderTheme(ThemeColors themeColors) {
		if (themeColors != null) {
			setBackgroundColor(themeColors.backgroundColor);
			textColor = themeColors.textColor;
			lineHighlightColor = themeColors.highlightColor;
		}
	}
	
    public void registerUiCallback(ReaderCallback uiCallback) {
    	this.uiCallback = uiCallback;
    }
    /**
     * Both handles are snapped from the same touch point, shifted down by the start handle's
     * yOffset, so a new selection begins at a single spot. With flg false or no event, both
     * handles are hidden and disabled; the following draw then clears every selected flag.
     * selecting is left as it is in that case.
     */
    public void selectionOn(MotionEvent e, boolean flg) {
		if (flg && e != null) {
			selecting = true;
			selectionEndHandle.enabled = selectionEndHandle.visible = true;
			selectionStartHandle.enabled = selectionStartHandle.visible = true;
			Point point = new Point((int)e.getX(), (int)e.getY() + selectionStartHandle.yOffset);
			selectionStartHandle.snapTo(point);
			point = new Point((int)e.getX(), (int)e.getY() + selectionStartHandle.yOffset);
			selectionEndHandle.snapTo(point);
		} else {
			selectionEndHandle.enabled = selectionEndHandle.visible = false;
			selectionStartHandle.enabled = selectionStartHandle.visible = false;
		}
		invalidate();
	}
    
	/**
	 * Set by selectionOn and cleared on ACTION_UP. While it is true, move events report selection
	 * changes instead of onMove.
	 */
	boolean selecting = false;

	/**
	 * hasAudio and audioFile keep the last audio file found; nothing here sets them back to false.
	 */
	public void setLines(Line[] lines) {
		// The array is kept by reference, so onDraw and the highlight methods write their flags
		// into the caller's Word objects.
		this.lines = lines;
		for (Line line : lines) {
	        if (line.isElement) {
	            if (line.element.isAudio()) {
	            	hasAudio = true;
	            	audioFile = line.element.file;
	            }
	        }
		}
	}

	/**
	 * textPaint is used in onDraw only to fill rectangles and draw bitmaps; word text is drawn
	 * with each line's style paint. None of these setters invalidates the view.
	 */
	public void setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
	}
	
	public void setTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
	}
	
	public void setTextAlign(Paint.Align align) {
		textPaint.setTextAlign(align);
	}

	/**
	 * setBookmarked reads settings.book, so the settings must not be null. If lines is not set
	 * yet, isBookmarked catches the failure and bookmarked becomes false.
	 */
	public void setCustomViewSettings(ReaderRenderOptions _settings) {
		this.settings = _settings;
		setBookmarked();
	};

	/**
	 * The handles are linked to each other in both directions. attachmentHalfWidth lets the note
	 * icon be centred on a word's xPos.
	 */
	private void initView() {
		selectionEndHandle = new SelectionHandle(false, getContext());
		selectionStartHandle = new SelectionHandle(true, getContext());
		selectionStartHandle.setPair(selectionEndHandle);
		selectionEndHandle.setPair(selectionStartHandle);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTextAlign(Paint.Align.RIGHT);

		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		highlightPaint.setTextAlign(Paint.Align.RIGHT);

		highlightColor = getContext().getResources().getColor(R.color.highlight);
		bookmarkBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bookmarks_);
		attachment = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.action_attachment);
		attachmentHalfWidth = attachment.getWidth() / 2;
	}

	private ReaderRenderOptions settings;
	private Paint textPaint;
	private ReaderCallback uiCallback;

	private SelectionHandle selectionStartHandle;
	private Line[] lines = null;

	/**
	 * Page margin in pixels on each side. onSizeChanged uses it to derive contentWidth.
	 */
	private int padding = 30;

	public void setPagePadding(int x) {
		this.padding = x;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// For example, a width of 720 with padding 30 gives a contentWidth of 660. A later
		// setPagePadding call is not reflected until the next size change.
		viewHeight = h;
		contentWidth = w - (padding * 2);
		viewWidth = w;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The handles get the current lines on every draw, so they snap to the words of the page
		// now shown.
		selectionStartHandle.lines = lines;
		selectionEndHandle.lines = lines;
		if (selectionStartHandle.visible && selectionEndHandle.visible) {
			Line[] lines1 = lines;
			SelectionHandle selectionStartHandle = this.selectionStartHandle;
			SelectionHandle selectionEndHandle = this.selectionEndHandle;
			Word hilighted = selectionStartHandle.activeBox;
			Word lastHilightWord = selectionEndHandle.activeBox;
			Word selecStartWord = null;
			Word selecteEndWord = null;
			// isLeft decides which handle opens the selection in word order and which one closes
			// it.
			if (selectionStartHandle.isLeft) {
				selecStartWord = selectionStartHandle.activeBox;
				selecteEndWord = selectionEndHandle.activeBox;
			} else {
				selecteEndWord = selectionStartHandle.activeBox;
				selecStartWord = selectionEndHandle.activeBox;
			}

			// mark the words between the two handles as selected
			if (selecStartWord != null && selecteEndWord != null) {
				// Every word is cleared, then the words from the start word through the end word,
				// inclusive, are set. For example, with words a b c d, start b and end c, only b
				// and c are selected. If the end word never follows the start word, the selection
				// runs on to the last word of the page.
				boolean open = false;
				for (Line line : lines1) {
					if (line.words != null) {
						for (Word word : line.words) {
							word.selected = false;
							if (word.equals(selecStartWord)) {
								open = true;
							}
							if (open == true) {
								word.selected = true;
							}
							if (word.equals(selecteEndWord)) {
								open = false;
							}
						}
					}
				}
			}
		} else {
			// With either handle hidden, nothing is selected.
			for (Line line : lines) {
				if (line.words != null)
					for (Word word : line.words) {
						word.selected = false;
					}

			}
		}
		Word word;
		for (int ii = 0; ii < lines.length; ii++) {
			Line line = lines[ii];


			if (line.isElement) {
				
				// The image is centred in the space right of the padding. For example, a line
				// width of 660, padding 30 and a 200-pixel bitmap give x = 315 + 30 - 100 = 245.
				if (line.element.isImage()) {
					canvas.drawBitmap(
							line.element.bitmap,
							(int) (((line.width - padding) / 2.0f) + padding - (line.element.bitmap
									.getWidth() / 2)), line.yPos
									+ line.style.boundTop + line.element.margin,
							line.style.paint);
					continue;
				} else if (line.element.isAudio()) {
					// Audio lines draw nothing; only the audio fields are recorded.
					hasAudio = true;
					audioFile = line.element.file;
					continue;
				} else if(line.element.isPageBreak()) {
					// The path is drawn at 70% size in the bottom-left corner. The size is then
					// restored, because the style paint is shared with other lines.
					if (AppSettings.showPages && AppSettings.breakPageAtChapter) {
                        String s = "" + line.element.path;
                        line.style.applyTextColor(textColor);
                        float size = line.style.paint.getTextSize();
                        line.style.paint.setTextSize((float) (size * 0.7));
                        canvas.drawText(s, padding / 2, viewHeight - padding / 2, line.style.paint);
                        line.style.paint.setTextSize(size);
                        continue;
					} else if (AppSettings.showPages) {
						// The path becomes one centred word over a band in lineHighlightColor, and
						// then falls through to the word drawing below. line.words is rebuilt on
						// every draw.
						Rect r = new Rect();
						String chapter = line.element.path;
						line.style.paint.getTextBounds(chapter, 0,
								chapter.length(), r);
						line.words = new Word[] { new Word(
								chapter,
								r.width()) };
						line.words[0].yPos = line.yPos;
						line.style.applyTextColor(Color.RED);
						line.words[0].xPos = (viewWidth - line.words[0].width) / 2;
						Paint paint = highlightPaint;
						paint.setColor(lineHighlightColor);
						canvas.drawRect(0, line.yPos + line.style.boundTop,
								viewWidth, line.yPos + line.style.boundBottom, paint);
					} else {
						// With page display off, page breaks draw nothing.
						continue;
					}
				}
			}
			if (line.words == null) {
				continue;
			}
			for (int i = 0; i < line.words.length; i++) {
				word = line.words[i];
				// A marked word gets a rectangle in its markColor. The rectangle reaches across
				// the gap when the next word on the line has the same colour, so a run of marked
				// words draws as one band.
				if (word.marked) {
					textPaint.setColor(word.markColor);
					boolean continues = false;
					if (i != line.words.length - 1) {
						if (line.words[i + 1].marked) {
							if (line.words[i + 1].markColor == word.markColor) {
								continues = true;
							}
						}
					}
					canvas.drawRect(getWordPoints(word, continues, line), textPaint);
					// The note icon goes only at the end of a run: it is skipped when the first
					// word of the next line carries on the same mark colour.
					if (!continues && word.hasNote) {
						if (ii != lines.length - 1) {
							if (lines[ii + 1].words[0].marked && lines[ii + 1].words[0].markColor == word.markColor) {
							} else {
								canvas.drawBitmap(attachment, word.xPos - attachmentHalfWidth, word.yPos + line.style.boundTop, textPaint);
							}
						} else {
							canvas.drawBitmap(attachment, word.xPos - attachmentHalfWidth, word.yPos + line.style.boundTop, textPaint);
						}
					}
					textPaint.setColor(Color.BLACK);
				}
				// Selection is painted after the marks, so it covers them where both apply.
				if (word.selected) {
					textPaint.setColor(highlightColor);
					boolean continues = false;
					if (i != line.words.length - 1) {
						if (line.words[i + 1].selected) {
							continues = true;
						}
					}
					canvas.drawRect(getWordPoints(word, continues, line), textPaint);
					textPaint.setColor(Color.BLACK);
				}
				boolean haveAttachment = word.source != null;
				// Offsets are counted on the stored text, so the shortened text is only drawn.
				String storedText = word.text;
				// removeErab swaps in the normalised text only for drawing; it is put back after
				// the draw.
				if (settings.removeErab) {
					word.text = TextNormalizer.normalizeWord(word.text);
				}
				if (settings.separateCharChecked) {
					String normalize = TextNormalizer.normalizeWord(word.text);
					// leftLayout is true when the plain normalised text holds a lam followed by
					// any of four alef forms. Such words are never split into layered draws.
					boolean leftLayout = TextHelper.toPlainText(normalize).contains("لا")
							|| TextHelper.toPlainText(normalize).contains("لإ")
							|| TextHelper.toPlainText(normalize).contains("لأ")
							|| TextHelper.toPlainText(normalize).contains("لآ");
					// For a word that has marks and no lam-alef, the full text is drawn first in
					// erabTextColor. The stripped text is drawn over it afterwards in textColor,
					// so only what the stripped text lacks keeps the erab colour.
					if ((!normalize.equals(word.text)) && (!leftLayout)) {
						line.style.applyTextColor(settings.erabTextColor);
						canvas.drawText(reverseText(word.text), word.xPos, word.yPos, line.style.paint);
						line.style.applyTextColor(textColor);
					} else {
						if (haveAttachment) {
							line.style.applyTextColor(Color.BLUE);
						} else {
							line.style.applyTextColor(textColor);
						}
					}

					// For words holding either escaped sequence, only one full-text draw is made,
					// when leftLayout holds or the word has nothing to strip. Otherwise the
					// coloured full-text draw above stands alone.
					if (TextHelper.toPlainText(normalize).contains("\u0644\u0644\u0647") || TextHelper.toPlainText(normalize).contains("\u0627\u0644\u0644\u0647")) {
						if (settings.separateCharChecked) {
							if (leftLayout || normalize.equals(word.text)) {
								canvas.drawText(reverseText(word.text), word.xPos, word.yPos, line.style.paint);
							}
						}
					} else {
						if (!leftLayout) {
							canvas.drawText(reverseText(normalize), word.xPos, word.yPos, line.style.paint);
						} else {
							canvas.drawText(reverseText(word.text), word.xPos, word.yPos, line.style.paint);
						}
					}
				} else {
					// Without separateCharChecked, each word is drawn once in full, blue when it
					// has a source.
					if (haveAttachment) {
						line.style.applyTextColor(Color.BLUE);
					} else {
						line.style.applyTextColor(textColor);
					}
					canvas.drawText(reverseText(word.text), word.xPos, word.yPos, line.style.paint);
				}
				word.text = storedText;
			}
		}
		// A handle being dragged is drawn at the finger position; otherwise at its own position.
		if (selectionStartHandle.dragging) {
			selectionStartHandle.drawAt(canvas, currentPoint);
		} else {
			selectionStartHandle.draw(canvas);
		}
		if (selectionEndHandle.dragging) {
			selectionEndHandle.drawAt(canvas, currentPoint);
		} else {
			selectionEndHandle.draw(canvas);
		}
		// contentWidth plus both paddings equals the view width at the last size change, so the
		// icon sits flush at the top right.
		if (bookmarked) {
			canvas.drawBitmap(bookmarkBitmap, contentWidth + (padding * 2)
			        - bookmarkBitmap.getWidth(), 0, textPaint);
		}

	}

	/**
	 * Builds the rectangle behind a word, treating width as the word's width in pixels and
	 * gap as the gap after it. With connectWithNext the rectangle grows by gap toward the next
	 * word (left on a reversed line, else right) so adjacent marks join. For example, right to
	 * left with xPos 100, width 40 and gap 8, it spans 60..100, or 52..100 when connected.
	 */
	public static Rect getWordPoints(Word word, boolean connectWithNext, Line line) {
		Rect rect = null;
		// With enableAnimation, xPos is taken as the word's left edge; otherwise it is the right
		// edge. For example, with xPos 100, width 40, gap 8, not reversed and connected, this
		// branch spans 100..148 and the other spans 60..108.
		if (AppSettings.enableAnimation) {
            int end = connectWithNext && !line.reversed ? word.width + word.gap : word.width;
            int start = connectWithNext && line.reversed ? word.gap : 0 ;

            rect = new Rect(word.xPos - start
                    , word.yPos + line.style.boundTop,
                    end + word.xPos
                    , word.yPos + line.style.boundBottom);
        } else {
            int start = connectWithNext && line.reversed ? word.width + word.gap : word.width;

            rect = new Rect(word.xPos - start
                    , word.yPos + line.style.boundTop,
                    word.xPos + (connectWithNext && !line.reversed ? word.gap : 0)
                    , word.yPos + line.style.boundBottom);
        }

		return rect;
	}

	/**
	 * Marks the first word on the line starting at q.lineStart whose span holds q.offsetInLine. Both
	 * ends are inclusive, so with words "ab" and "cde", offset 2 hits "ab" and offset 3 hits
	 * "cde". This does not invalidate; the caller must redraw.
	 */
	public void highlightQuery(PagePosition q) {
		if (q.path == null || lines == null)
			return;

		for (Line line : lines) {
			if (line.words == null || line.startIndex != q.lineStart)
				continue;

			// pos is the word's offset inside the line, counting one separator after each word.
			int pos = 0;
			for (Word word : line.words) {
				if (word.text.length() + pos >= q.offsetInLine && pos <= q.offsetInLine) {
					word.marked = true;
					// markColor is the mark colour; onDraw passes it straight to setColor.
					word.markColor = Color.GREEN;
					break;
				}

				pos += word.text.length() + 1;
			}
		}
	}

	public void highlightQuery(String query) {
		// The query is split on single whitespace characters, so repeated spaces give empty terms;
		// the length check below skips them.
		String[] queries = query.trim().split("\\s");

		for (int i = 0; i < queries.length; ++i) {
			queries[i] = TextNormalizer.removeDiacritics(TextNormalizer.normalizeChars(queries[i]));
		}

		if (lines != null) {
			for (Line line : lines) {
				if (line.words != null) {
					for (Word word : line.words) {
						// Words are also simplified, but query terms are not. A term matches when
						// it is a substring of the word, so part of a longer word marks that whole
						// word. Earlier marks are never cleared here.
						String text = TextNormalizer.normalizeChars(TextHelper.toPlainText(word.text).trim());
						text = TextNormalizer.simplify(TextNormalizer.removeDiacritics(text));
						for (int i = 0; i < queries.length; ++i) {
							if (queries[i].length() > 0 && text.contains(queries[i])) {
								word.marked = true;
								word.markColor = Color.GREEN;
							}
						}
					}
				}
			}
		}

		invalidate();
	}

	private Point downPoint = new Point(0, 0);

	private int textColor = Color.WHITE;

	private int viewWidth;

	private Bitmap attachment;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event records its coordinates, not only ACTION_DOWN.
		downD = event.getX();
		lastDown = event.getY();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			currentPoint.x = (int) downD;
			currentPoint.y = (int) lastDown;

			// Plain swipes go to onMove. During a drag or a selection, onSelectionChanged gets
			// true when no selected word is already marked. Those flags are the ones from the
			// previous draw.
			if (!selectionStartHandle.dragging && !selectionEndHandle.dragging && !selecting) {
				if (uiCallback != null) {
					uiCallback.onMove();
				}
			}

			if (selectionStartHandle.dragging || selectionEndHandle.dragging || selecting) {
				if (uiCallback != null) {
					uiCallback.onSelectionChanged(!determineHighlight());
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			selecting = false;
			if (selectionStartHandle.dragging) {
				selectionStartHandle.dragging = false;
			}

			if (selectionEndHandle.dragging) {
				selectionEndHandle.dragging = false;
			}
		}

		// A handle whose area holds the down point starts dragging; if both areas hold it, both
		// do.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint = new Point((int) downD, (int) lastDown);
			currentPoint = new Point((int) downD, (int) lastDown);

			if (selectionStartHandle.contains(downPoint)) {
				selectionStartHandle.dragging = true;
			}

			if (selectionEndHandle.contains(downPoint)) {
				selectionEndHandle.dragging = true;
			}
		}
		invalidate();
		return super.onTouchEvent(event);

	}

	private float downD;
	private Point currentPoint = new Point(0, 0);

	/**
	 * True when any word is both selected and marked.
	 */
	public boolean determineHighlight() {
		if (lines != null)
			for (Line line : lines) {
				if (line.words != null) {
					for (Word word : line.words) {
						if (word.selected) {
							if (word.marked)
								return true;
						}
					}
				}
			}
		return false;
	}

	public LocationInfo determineHasRef(Point point) {
		String writed = "";
		for (Line line : lines) {
			if(line.words != null) {
				for (Word word : line.words) {
					writed += word.text;
					// The hit area is the word with its gap to the next word, as a joined mark
					// draws it, with strict bounds, so edge pixels miss. lines must be non-null here.
					Rect box = getWordPoints(word, true, line);
					if (box.left < point.x && box.right > point.x && box.top < point.y && box.bottom > point.y) {
						// A hit word without a source does not end the search; the first hit word
						// with one wins.
						if (word.source != null) {
							return word.source;
						}
					}

				}
			}
		}
		return null;
	}
	
	/**
	 * currentX is the word's offset inside the line. The word's absolute start is matched against
	 * each annotation's half-open range [start, end). For example, with startIndex 500 and earlier
	 * words of lengths 3 and 4, the third word starts at 509, which a highlight from 505 to 520
	 * holds.
	 */
	public Highlight determineHighlight(Point point) {
		String writed = "";
		for (Line line : lines) {
			int currentX = 0;
			if(line.words != null) {
				for (Word word : line.words) {
					writed += word.text;
					Rect box = getWordPoints(word, true, line);
					if (box.left < point.x && box.right > point.x && box.top < point.y && box.bottom > point.y) {
						if (word.marked) {
							Highlight[] highlightInLine = line.getAnnotations();
							if (highlightInLine != null) {
								for (Highlight highlight : highlightInLine) {
									if (highlight.getStartIndex() <= line.startIndex + currentX && line.startIndex + currentX < highlight.getEndIndex()) {
										return highlight;
									}
								}
							}
						}
					}
					currentX += word.text.length() + 1;
				}
			}
		}
		return null;
	}

	public Highlight doHighlight(int type, long folderId, int bookId, String pageName, String note) {
		if (lines != null) {
			int highlightStartY = -1;
			int highlightEndY = -1;
			// The copy is taken before selectionOn(null, false) below, because the next draw with
			// inactive handles clears every selected flag.
			String copy = doCopy();
			// Start is the offset of the first selected word, and end is the offset of the first
			// unselected word after it. For example, with startIndex 100 and words "ab", "cde"
			// (selected) and "f", start is 103 and end is 107, so the trailing separator is
			// included. A selected word that is already marked aborts with a toast, and nothing is
			// stored.
			boolean fill = false;
			for (Line line : lines) {
				if (!line.isElement) {
					int currentX = 0;
					if(line.words != null) {
						for (Word word : line.words) {
							if (word.selected) {
								fill = true;
							}
							if (word.selected && fill && word.marked) {
								Toast.makeText(getContext(), "Cant override highlight", Toast.LENGTH_LONG).show();
								return null;
							}
							if (fill && highlightStartY == -1) {
								highlightStartY = line.startIndex + currentX;
							}
							if (!word.selected) {
								fill = false;
							}
							if (!fill && highlightStartY != -1) {
								highlightEndY = line.startIndex + currentX;
								break;
							}
							currentX += word.text.length() + 1;
						}
					}
				}
				if (highlightEndY != -1) {
					break;
				}
			}
			// The selection runs to the end of the page, so it closes at the last line's endIndex.
			if (highlightStartY != -1 && highlightEndY == -1) {
				highlightEndY = lines[lines.length - 1].endIndex;
			}
			BookDatabase database = BookDatabase.getInstance(getContext());
			Highlight highlight = new Highlight((int) folderId, highlightStartY, highlightEndY,
					type, bookId, TextHelper.toPlainText(copy), TextHelper.toPlainText(pageName), note);
			// The row is stored before the selection is cleared; the returned id is then set on
			// the same object.
			long id = database.insertHighlight(highlight);
			selectionOn(null, false);
			invalidate();
			highlight.setId(id);
			return highlight;
		}
		return null;
	}

	/**
	 * Uses the coordinates saved by the last onTouchEvent, not those of e.
	 */
	public void isHighlightPoint(MotionEvent e) {
		currentPoint.x = (int) downD;
		currentPoint.y = (int) lastDown;
		Point point = new Point((int) downD, (int) lastDown);
		Highlight highlight = determineHighlight(point);
		if (highlight != null) {
			if (uiCallback != null) {
				uiCallback.onHighlightClicked(highlight);
			}
		} else {
			if (uiCallback != null) {
				uiCallback.onEmptyClicked();
			}
		}
	}
	
	/**
	 * Returns true only when a reference is hit and a callback is registered to receive it.
	 */
	public boolean isReferencePoint(MotionEvent e) {
		currentPoint.x = (int) downD;
		currentPoint.y = (int) lastDown;
		Point point = new Point((int) downD, (int) lastDown);
		LocationInfo linkInfo = determineHasRef(point);
		if (linkInfo != null) {
			if (uiCallback != null) {
				uiCallback.onReferenceClicked(linkInfo);
				return true;
			}
		}
		return false;
	}

	public String doCopy() {
		return doCopy(false);
	}

	/**
	 * Every selected word is added with a trailing space. A page-break marker goes in only while
	 * the selection is open, because element lines do not reset fill. The page-number marker is
	 * always added, even when nothing is selected. With isNoteCopy, each source is listed once per
	 * change from the previous one, as "label: text".
	 */
	public String doCopy(boolean isNoteCopy) {
		if (lines != null) {
			String text = "";
			String sourceText = "";
			boolean fill = false;
			LocationInfo info = null;
			for (Line line : lines) {
				if (line.isElement) {
					if (line.element.isPageBreak()) {
						if (AppSettings.showPages && !AppSettings.breakPageAtChapter) {
							// only when the selection runs on across the page break
							if (fill) {
								text += "\r\n" + line.element.path + "-#####\r\n";
							}
						}
					}
				}
				if (!line.isElement) {
					if (line.words != null) {
						for (Word word : line.words) {
							if (word.selected) {
								fill = true;
							}
							if (!word.selected) {
								fill = false;
							}
							if (fill) {
								text += word.text + " ";
								if (word.source != null && !word.source.equals(info)) {
									if (isNoteCopy) {
										info = word.source;
										sourceText += word.source.label + ": "
												+ word.source.text + "\r\n";
									}
								}
							}
						}
					}
				}
			}
			text += "\r\n" + getPageNumber() + "-#####\r\n";
			if (isNoteCopy && !TextUtils.isEmpty(sourceText)) {
				text += "\r\n\r\n--------------------\r\n" + sourceText;
			}
			return text;
		} else {
			return null;
		}

	}

	/**
	 * Needs settings with a book and lines set; otherwise bookmarked falls back to false through
	 * isBookmarked.
	 */
	public void setBookmarked() {
		this.bookmarked = isBookmarked(settings.book.bookId, settings.book.pos);
	}

	/**
	 * The label text comes from the first non-element line only. The range runs from the first
	 * line's start to the last line's start. A return of -1 from addHighlightIfNotExists means a
	 * bookmark already lies in that range, so it is deleted and false is returned; true means a
	 * new one was added.
	 */
	public boolean toggleBookmark(long folderId, int bookId, String pageName) {
		BookDatabase database = BookDatabase.getInstance(getContext());
		String writed = "";
		for (Line line : lines) {
			if(!line.isElement) {
				for (Word word : line.words) {
					writed += word.text + " ";
				}
				break;
			}
		}
		int startIndex = lines[0].startIndex;
		int endIndex = lines[lines.length - 1].startIndex;
		Highlight highlight = new Highlight((int) folderId, lines[0].startIndex,
				lines[0].startIndex, 0, bookId, TextHelper.toPlainText(writed), TextHelper.toPlainText(pageName),
				null);
		long id = database.addHighlightIfNotExists(folderId, bookId, startIndex, endIndex, highlight);
		if (id == -1) {
			// delete mode
			database.deleteBookmarkInRange(folderId, bookId, startIndex, endIndex);
			setBookmarked();
			invalidate();
			return false;
		} else {
			setBookmarked();
			invalidate();
			return true;
		}
	}

	/**
	 * Scans from the bottom, so the last non-empty page number on the page wins. Returns an empty
	 * string when there is none.
	 */
	public String getPageNumber() {
		String pageNumber = "";
		for (int i = lines.length - 1; i >= 0; i--) {
			Line line = lines[i];
			if (!TextUtils.isEmpty(line.pageNumber)) {
				pageNumber = line.pageNumber;
				break;
			}
		}
		return pageNumber;
	}
	/**
	 * Joins the words of every line, each followed by a space.
	 */
	public String gettext() {
		String pageNumber = "";
		for (Line line : lines) {
			if(line.words != null) {
				for (Word word : line.words) {
					pageNumber += word.text + " ";
				}
			}
		}
		return pageNumber;
	}
	
	public int getPagesCount() {
		// Always returns zero.
		return 0;
	}

	public boolean isBookmarked(long folderId, int bookId) {
		// Any failure, including an empty or unset lines array, gives false after the stack trace
		// is printed.
		try {
			BookDatabase database = BookDatabase.getInstance(getContext());
			return database.findHighlightInRange(folderId, bookId, lines[0].startIndex, lines[lines.length - 1].startIndex, false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
