/*
 * Displays a book's content in a paging view and handles reading, text selection, search results,
 * table-of-contents jumps and highlights around it. onCreate copies stored reader settings into
 * fields, applies them to the window, wires listener objects that call back into this activity,
 * fetches the book entry and starts BookLoadTask. Background tasks fill the shared state:
 * pageSpans, tocEntries and chapterRanges. The pager stays hidden behind the loading view while a
 * load runs. The mode field (0 reading, 1 panels and action bar shown, 2 text selection) decides
 * which overlays are visible. onPause writes the reading position and the settings back.
 */
package com.valrovo.reader.engine.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.AudioPlayer;
import com.valrovo.reader.engine.CustomViewPager;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.book.BookSource;
import com.valrovo.reader.engine.book.Chapter;
import com.valrovo.reader.engine.book.DecodedBook;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.reader.gui.update.ActivityTheme;
import com.valrovo.reader.gui.view.PrefActivity;
import com.valrovo.reader.gui.view.TocSliderActivity;
import com.valrovo.reader.gui.view.TocTreeFragment;
import com.google.analytics.tracking.android.EasyTracker;

import shared.graphics.icon.IconLoader;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ReaderActivity extends SherlockActivity {

	/**
	 * The entry fetched in onCreate by the "bookid" extra, or id 1 if the extra is missing.
	 * onPause writes the page, padding flags and read time back into it. It can be null, which
	 * onCreate checks before setting the title.
	 */
	BookEntry book;

	CustomViewPager pager;

	GestureDetector gestureDetector;

	/**
	 * Set to true only through setContentLoaded; nothing in this class resets it.
	 */
	boolean contentLoaded = false;

	/**
	 * Loaded from ReaderSettings in onCreate and saved under "size" and "padding" in onPause.
	 */
	int fontSize, padding;
	/**
	 * The 1.5 default applies only until onCreate replaces it with the stored line space.
	 */
	float lineSpacing = 1.5f;
	/**
	 * Chosen by applyFont from fontIndex; index 8 leaves it null.
	 */
	Typeface typeface;

	/**
	 * Both are -1 until a highlight result from the table of contents sets them just before
	 * goToPage.
	 */
	int highlightBlock = -1;
	int highlightStart = -1;
	/**
	 * Assigned by applyTheme. It stays null until the first call and is left unchanged for theme
	 * indexes outside 0 to 2.
	 */
	ThemeColors colorScheme;
	private String fontName;
	/**
	 * Chapter objects filled in by a loading thread. While it is null, showToc does nothing and
	 * the table-of-contents branch of onActivityResult waits.
	 */
	ArrayList tocEntries;

	/**
	 * Text position of the chosen search hit. It picks the page span whose range holds it, with
	 * the start included and the end excluded.
	 */
	int searchPosition;

	boolean justify, rtl, removeErab, separateCharChecked, autoBrightness;

	/**
	 * Read from the default shared preferences key "saparate_char". It is kept apart from
	 * separateCharChecked, which comes from ReaderSettings.
	 */
	boolean separateCharEnabled;

	TextSelectionActionModeCallback selectionCallback;
	ActionMode actionMode;

	/**
	 * Ordered spans of the book content. A list index is the page number that loadPageWithQuery
	 * and updateReadingPosition take. The last entry's end is used as the whole book's extent by
	 * initReader.
	 */
	ArrayList<PageRange> pageSpans;

	int erabTextColor;
	int[] searchPositions;
	String searchQuery;
	boolean searchActive = false;
	/**
	 * Holds the action mode started for mode 2, so switching to mode 0 can finish it.
	 */
	ActionMode selectionActionMode;

	Marker searchPanel;
	TextView titleView;

	OnPageChangeListener pageChangeListener;

	/**
	 * Each one indexes a switch in the matching apply method and is also the position of the
	 * matching spinner.
	 */
	int fontIndex, themeIndex, erabColorIndex, orientationIndex;

	ReaderCallback readerCallback = new ReaderActivityCallback(this);
	LinearLayout mediaControlLayout;
	EditText commentEdit;

	private View commentLayout;
	private LinearLayout topPanel, bottomPanel;
	/**
	 * These are static, so they outlive this activity instance. A fresh onCreate clears them,
	 * showToc fills them, and they survive recreation from saved state.
	 */
	public static ArrayList tocTitles;
	public static ArrayList tocHeaderTags;

	/**
	 * One listener is shared by the font, erab colour, theme and orientation spinners.
	 */
	AdapterView.OnItemSelectedListener spinnerListener = new ReaderSpinnerListener(this);

	/**
	 * Used by updateReadingPosition when no chapter of the current span matches; it is matched
	 * against its page field.
	 */
	ChapterRange chapterRanges[];

	boolean pendingRefresh = false;
	int pendingPage;

	/**
	 * Taken from the default display in onCreate.
	 */
	int screenHeight, screenWidth;

	View loadingView;

	SeekBar progressSeekBar;

	/**
	 * Window brightness from 0 to 1, mapped to the 0 to 100 seek bar. The value -1 equals
	 * WindowManager's BRIGHTNESS_OVERRIDE_NONE, which means the window follows the system
	 * brightness.
	 */
	float screenBrightness = -1;

	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper.
	 */
	Handler handler = new Handler();

	/**
	 * 0 means plain reading, 1 means the action bar and bottom panel are shown, and 2 means text
	 * selection is active.
	 */
	int mode = 0;
	/**
	 * While true, showToc will not open the table of contents again. It is set when a
	 * table-of-contents result arrives and cleared when the table-of-contents menu item is chosen.
	 */
	private boolean tocOpened;
	/**
	 * The mode in effect before selection started. Leaving selection restores it.
	 */
	int savedMode;

	/**
	 * With automatic brightness on, the override is removed so the system level applies; otherwise
	 * the stored level applies. The change takes effect only when setAttributes writes the
	 * parameters back.
	 */
	final void applyBrightness() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (autoBrightness == true)
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		else
			params.screenBrightness = screenBrightness;
		getWindow().setAttributes(params);
	}

	/**
	 * Indexes 0 to 7 load a bundled font asset and index 8 selects the default face with null. Any
	 * other index keeps the previous typeface. A failed asset load is only printed, and typeface
	 * keeps its old value.
	 */
	final void applyFont() {
		try {
			switch (fontIndex) {
			case 0:
				typeface = Typeface.createFromAsset(getAssets(), "BMitra.ttf");
				break;
			case 1:
				typeface = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
				break;
			case 2:
				typeface = Typeface.createFromAsset(getAssets(), "Tahoma.ttf");
				break;
			case 3:
				typeface = Typeface.createFromAsset(getAssets(), "Baran.ttf");
				break;
			case 4:
				typeface = Typeface.createFromAsset(getAssets(), "Koodak.ttf");
				break;
			case 5:
				typeface = Typeface.createFromAsset(getAssets(), "Nazanin.ttf");
				break;
			case 6:
				typeface = Typeface.createFromAsset(getAssets(), "Roya.ttf");
				break;
			case 7:
				typeface = Typeface.createFromAsset(getAssets(), "Shiraz.ttf");
				break;
			case 8:
				typeface = null;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 follows the sensor, 1 locks portrait and 2 locks landscape. Any other index requests
	 * nothing, so the previous orientation request stays.
	 */
	final void applyOrientation() {

		switch (orientationIndex) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
	}

	/**
	 * The selected scheme's background colour is painted onto the root layout straight away. The
	 * scheme's other colours stay in colorScheme for code that draws the text.
	 */
	final void applyTheme() {

		switch (themeIndex) {
		case 0:
			colorScheme = new ThemeColors(0xFFFFFFFF, 0xFF000000,
					Color.parseColor("#eeeeee"));
			break;

		case 1:
			colorScheme = new ThemeColors(0xFF000000, 0xFFFFFFFF,
					Color.parseColor("#aaaaaa"));
			break;

		case 2:
			colorScheme = new ThemeColors(Color.parseColor("#FCEBD9"),
					Color.parseColor("#4F2D0B"), Color.parseColor("#eeeeee"));
			break;

		}

		findViewById(R.id.relativeLayout1).setBackgroundColor(
				colorScheme.backgroundColor);
	}

	/**
	 * Does nothing if the view is not visible. Small views, and any view on releases before Ice
	 * Cream Sandwich, fade out; others slide downward. The view is set to GONE right after the
	 * animation starts.
	 */
	private void hideView(int id, boolean small) {
		final View view = findViewById(id);
		if (view.getVisibility() == View.VISIBLE) {
			int anim = (small || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? android.R.anim.fade_out
					: R.anim.slide_out_buttom;
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), anim);
			view.startAnimation(animation);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * page is an index into pageSpans and query is null when no search term should be marked.
	 * resultPos is the target text position and resultPage is the start of that span. PageLoadTask
	 * runs on its own thread, and this method does not make the pager visible again.
	 */
	final void loadPageWithQuery(int page, String query, int resultPos,
			int resultPage) {

		loadingView.setVisibility(View.VISIBLE);
		pager.setVisibility(View.INVISIBLE);

		new PageLoadTask(this, page, query, resultPos, resultPage).start();
	}

	/**
	 * Hiding also empties the edit box, so the next note starts blank.
	 */
	void setCommentVisible(boolean b) {
		if (b) {
			showView(R.id.reader_comment_layout, true);
		} else {
			hideView(R.id.reader_comment_layout, true);
			commentEdit.setText("");
		}

	}

	/**
	 * The view is made visible before the animation starts, so the fade-in or slide-in is drawn.
	 */
	private void showView(int id, boolean small) {
		final View view = findViewById(id);
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
			int anim = (small || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? android.R.anim.fade_in
					: R.anim.slide_in_up;
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), anim);

			view.startAnimation(animation);
		}
	}

	/**
	 * Request code 110 comes from the table of contents opened by showToc, and 111 is handled as a
	 * search result. Any exception, including a missing extra that leads to an index of -1, is
	 * printed, and the result is dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
				tocOpened = true;
				// A plain chapter result loads the first span that wholly contains the chapter.
				// For example, a chapter from 500 to 800 with offset 20 in span 0 (0 to 1000)
				// calls loadPageWithQuery(0, null, 520, 0). If no span contains it, nothing loads.
				if (!"highlight".equals(data.getStringExtra("type"))) {
					int position1 = data.getIntExtra("pos", -1);
					// the table of contents is filled by the loading thread
					while (tocEntries == null)
						Thread.sleep(300);
					Chapter info = (Chapter) tocEntries.get(position1);
					for (int i = 0; i < pageSpans.size(); i++) {
						PageRange range = pageSpans.get(i);
						if (info.start >= range.start && info.end <= range.end) {
							int position = info.start + info.getOffset();
							loadPageWithQuery(i, null, position, range.start);
							break;
						}
					}
				} else {
					// A highlight result carries a block number and a start index. Both must be
					// present, not -1, before any jump is tried.
					final int result1 = data.getIntExtra("blockNumber", -1);
					final int result2 = data.getIntExtra("startIndex", -1);
					if (result1 != -1 && result2 != -1) {

						try {
							// The target is stored before goToPage, so it is set whichever path
							// goToPage takes.
							highlightBlock = result1;
							highlightStart = result2;

							goToPage(result1, result2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Shows the footer with the previous and next hit buttons. It then keeps the hit list
			// and query so those buttons can step through the results.
			if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
				findViewById(R.id.linearlayout_search_footer).setVisibility(
						View.VISIBLE);

				searchPosition = data.getIntExtra("pos", -1);
				searchPositions = data.getIntArrayExtra("posArray");
				searchQuery = data.getStringExtra("q");
				// The span match includes the start and excludes the end. With spans 0 to 1000 and
				// 1000 to 2000, a hit at 1000 loads page 1.
				for (int i = 0; i < pageSpans.size(); i++) {
					PageRange range = pageSpans.get(i);
					if (range.start <= searchPosition
							&& range.end > searchPosition) {
						loadPageWithQuery(i, searchQuery, searchPosition,
								range.start);
						break;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		System.out.println("curentItem " + mode);

		// Back first returns to reading mode. If selection disabled paging, the selection is also
		// toggled off with no touch event. Only a back press in mode 0 stops the shared audio
		// player and leaves.
		if (mode != 0) {
			setMode(0);
			if (pager.getPaging() == false)
				toggleSelectionMode(null);

		} else {
			AudioPlayer.getInstance().release();
			super.onBackPressed();

		}

	}

	public void onClickButtons(View view) {
	}

	/**
	 * Window setup runs before super.onCreate and setContentView, because Android needs window
	 * features requested before content is set. Settings are read into fields before the apply
	 * methods run, because those methods only read the fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		tocOpened = false;
		setTheme(R.style.Theme_Reader);
		requestWindowFeature((long) Window.FEATURE_ACTION_BAR_OVERLAY);

		ActivityTheme.apply(this);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// A fresh start drops the static table-of-contents data and the tree state left by an
		// earlier book. A recreation keeps them.
		if (savedInstanceState == null) {
			TocTreeFragment.reset();
			tocTitles = null;
			tocHeaderTags = null;
		}

		if (AppSettings.keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_pager);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The action bar starts hidden to match mode 0.
		getSupportActionBar().hide();

		mediaControlLayout = (LinearLayout) findViewById(R.id.linearlayoutMediaControl);
		commentLayout = findViewById(R.id.reader_comment_layout);

		ImageView mediaControlPlay = (ImageView) findViewById(R.id.mediaControlPlay);
		ImageView mediaControlFastForward = (ImageView) findViewById(R.id.mediaControlFF);
		ImageView mediaControlRewind = (ImageView) findViewById(R.id.mediaControlBF);
		ImageView mediaControlRemove = (ImageView) findViewById(R.id.mediaControlRemove);
		SeekBar mediaControlSeekBar = (SeekBar) findViewById(R.id.MediaControlseekBar);
		TextView mediaControlTextViewCurrent = (TextView) findViewById(R.id.MediaControlTextViewCurrent);
		TextView mediaControlTextViewDuration = (TextView) findViewById(R.id.MediaControlTextViewDuration);
		IconLoader.load(R.drawable.media_play, this, mediaControlPlay);
		IconLoader.load(R.drawable.media_fast_forward, this, mediaControlFastForward);
		IconLoader.load(R.drawable.media_rewind, this, mediaControlRewind);
		IconLoader.load(R.drawable.media_remove, this, mediaControlRemove);

		// The media views go to the shared AudioPlayer singleton, which onBackPressed and
		// onDestroy release when leaving.
		AudioPlayer audioPlayer = AudioPlayer.getInstance();
		audioPlayer.initialize(this, mediaControlPlay, mediaControlRewind,
				mediaControlFastForward, mediaControlTextViewCurrent,
				mediaControlTextViewDuration, mediaControlSeekBar,
				mediaControlRemove, mediaControlLayout);

		ReaderSettings lastConfig = new ReaderSettings(
				getApplicationContext());

		fontSize = lastConfig.getFontSize();
		padding = lastConfig.getPadding();
		screenBrightness = lastConfig.getScreenLight();
		fontIndex = lastConfig.getFontPosition();
		themeIndex = lastConfig.getThemePosition();
		orientationIndex = lastConfig.getScreenOrientation();
		lineSpacing = lastConfig.getLineSpace();

		justify = lastConfig.isJustify();
		rtl = lastConfig.isRtl();
		removeErab = lastConfig.isRemoveErab();
		erabColorIndex = lastConfig.getErabColor();

		separateCharChecked = lastConfig.isSeperateChar();

		autoBrightness = lastConfig.isAutoCheckBox();
		commentEdit = (EditText) findViewById(R.id.editText1);
		progressSeekBar = (SeekBar) findViewById(R.id.seekBar1);

		pager = (CustomViewPager) findViewById(R.id.pager);
		titleView = (TextView) findViewById(R.id.textview1);
		titleView.setTypeface(Typeface.createFromAsset(getAssets(),
				"BYekan.ttf"));
		titleView.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		loadingView = findViewById(R.id.progressBar1);
		loadingView.setVisibility(View.INVISIBLE);

		topPanel = (LinearLayout) findViewById(R.id.linearlayout1);
		bottomPanel = (LinearLayout) findViewById(R.id.linearlayout3);
		bottomPanel.setVisibility(View.INVISIBLE);
		topPanel.setVisibility(View.INVISIBLE);
		// 220 of 255 makes both panels slightly see-through over the page.
		topPanel.getBackground().setAlpha(220);
		bottomPanel.getBackground().setAlpha(220);

		((TextView) findViewById(R.id.textview_reader_brightness))
				.setText(TextHelper.translate(
						(String) getText(R.string.reader_brightness),
						getApplicationContext()));

		((TextView) findViewById(R.id.textview_reader_font_linespace))
				.setText(TextHelper.translate(
						(String) getText(R.string.reader_font_linespace),
						getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_font_name))
				.setText(TextHelper.translate(
						(String) getText(R.string.reader_font_name),
						getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_font_size))
				.setText(TextHelper.translate(
						(String) getText(R.string.reader_font_size),
						getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_light_theme))
				.setText(TextHelper.translate(
						(String) getText(R.string.reader_light_theme),
						getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_page_padding))
				.setText(TextHelper.translate(
						(String) getText(R.string.reader_page_padding),
						getApplicationContext()));

		applyBrightness();

		applyFont();

		applyOrientation();

		applyTheme();

		separateCharEnabled = PreferenceManager
				.getDefaultSharedPreferences(ReaderActivity.this).getBoolean(
						"saparate_char", false);

		gestureDetector = new GestureDetector(this,
				new ReaderGestureListener(this));
		ReaderTouchListener touchListener = new ReaderTouchListener(this);
		pager.setOnTouchListener(touchListener);

		findViewById(R.id.relativeLayout1).setOnTouchListener(touchListener);

		final View minusLineSpace = findViewById(R.id.reader_font_linespace_minus);
		final View addLineSpace = findViewById(R.id.reader_font_linespace_plus);

		final View minusPadding = findViewById(R.id.reader_font_margin_minus);
		final View addPadding = findViewById(R.id.reader_font_margin_plus);

		final View minusFontSize = findViewById(R.id.reader_font_size_minus);
		final View addFontSize = findViewById(R.id.reader_font_size_plus);

		FontSizeClickListener fontSizeClickListener = new FontSizeClickListener(
				this);

		minusLineSpace.setOnClickListener(fontSizeClickListener);

		addLineSpace.setOnClickListener(fontSizeClickListener);

		minusPadding.setOnClickListener(fontSizeClickListener);

		addPadding.setOnClickListener(fontSizeClickListener);

		minusFontSize.setOnClickListener(fontSizeClickListener);

		addFontSize.setOnClickListener(fontSizeClickListener);

		Spinner fontSpinner = (Spinner) findViewById(R.id.reader_font_name_spinner);
		Spinner spinner_erab_color = (Spinner) findViewById(R.id.reader_erab_color_spinner);

		final CheckBox justifyCheckBox = (CheckBox) findViewById(R.id.reader_font_justify);
		final CheckBox rtlCheckBox = (CheckBox) findViewById(R.id.reader_font_rtl);

		final CheckBox colorErab = (CheckBox) findViewById(R.id.reader_font_color_erab);
		final CheckBox removeErabCheckBox = (CheckBox) findViewById(R.id.reader_font_remove_erab);

		justifyCheckBox.setText(TextHelper.translate(
				getString(R.string.reader_justify), getApplicationContext()));
		rtlCheckBox.setText(TextHelper.translate(getString(R.string.msg160),
				getApplicationContext()));
		removeErabCheckBox.setText(TextHelper.translate(
				getString(R.string.msg172), getApplicationContext()));
		colorErab.setText(TextHelper.translate(
				getString(R.string.reader_seperate_char),
				getApplicationContext()));
		// Spinner positions and check boxes are set from stored values before their listeners are
		// attached. Because of this, these setChecked calls do not reach the checked listener.
		fontSpinner.setSelection(fontIndex);
		spinner_erab_color.setSelection(erabColorIndex);

		colorErab.setChecked(separateCharChecked);
		justifyCheckBox.setChecked(justify);
		rtlCheckBox.setChecked(rtl);
		removeErabCheckBox.setChecked(removeErab);

		fontSpinner.setOnItemSelectedListener(spinnerListener);
		spinner_erab_color.setOnItemSelectedListener(spinnerListener);

		FontOptionCheckedListener checkedListener = new FontOptionCheckedListener(
				this);

		justifyCheckBox.setOnCheckedChangeListener(checkedListener);
		rtlCheckBox.setOnCheckedChangeListener(checkedListener);
		removeErabCheckBox.setOnCheckedChangeListener(checkedListener);
		colorErab.setOnCheckedChangeListener(checkedListener);

		Spinner themeSpinner = (Spinner) findViewById(R.id.reader_light_spinner_theme);

		Spinner orientationSpinner = (Spinner) findViewById(R.id.reader_light_spinner_oriantation);

		final SeekBar seekBarLight = (SeekBar) findViewById(R.id.reader_light_seekbar_light);

		CheckBox mCheckBoxAuto = (CheckBox) findViewById(R.id.reader_light_checkbox_auto);
		mCheckBoxAuto.setChecked(autoBrightness);
		// Manual brightness can be dragged only while automatic brightness is off.
		seekBarLight.setEnabled(mCheckBoxAuto.isChecked() == false);

		themeSpinner.setSelection(themeIndex);
		orientationSpinner.setSelection(orientationIndex);
		seekBarLight.setMax(100);
		// The stored level is scaled to the 0 to 100 bar. For example, 0.45 becomes 45. With no
		// stored level (-1), the window's current value is used instead.
		if (screenBrightness == -1)
			seekBarLight.setProgress((int) (getWindow().getAttributes().screenBrightness * 100));
		else
			seekBarLight.setProgress((int) (screenBrightness * 100));
		orientationSpinner.setOnItemSelectedListener(spinnerListener);
		themeSpinner.setOnItemSelectedListener(spinnerListener);

		mCheckBoxAuto
				.setOnCheckedChangeListener(new NightModeListener(this, seekBarLight));

		seekBarLight.setOnTouchListener(new SeekBarTouchListener(this, seekBarLight));
		seekBarLight.setOnClickListener(new SeekBarClickListener(this, seekBarLight));
		seekBarLight.setOnSeekBarChangeListener(new BrightnessSeekListener(this, mCheckBoxAuto));

		// The loading view covers the pager until the book has loaded.
		loadingView.setVisibility(View.VISIBLE);
		pager.setVisibility(View.INVISIBLE);

		book = BookDatabase.getInstance(getApplicationContext()).getBookById(
				getIntent().getLongExtra("bookid", 1));

		if (book != null)
			getSupportActionBar().setTitle(book.title);

		// Started last, once every view and field it may touch is in place.
		new BookLoadTask(this).start();
	}

	/**
	 * Mode 0 closes everything: the note box (clearing its text), both action modes, the action
	 * bar, the panels and the soft keyboard. Mode 1 shows the bottom panel and action bar. Mode 2
	 * starts selection and hides the panels. Any other value is only stored.
	 */
	private void setMode(int state) {
		mode = state;
		switch (mode) {
		case 0:
			setCommentVisible(false);
			if (actionMode != null)
				actionMode.finish();
			if (selectionActionMode != null)
				selectionActionMode.finish();

			getSupportActionBar().hide();
			hideView(bottomPanel.getId(), false);
			topPanel.setVisibility(View.INVISIBLE);
			findViewById(R.id.reader_font_layout).setVisibility(View.GONE);
			findViewById(R.id.reader_light_layout).setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bottomPanel.getWindowToken(), 0);
			break;
		case 1:
			showView(bottomPanel.getId(), false);
			getSupportActionBar().show();
			break;
		case 2:
			selectionCallback = new TextSelectionActionModeCallback(this);
			// The selection action mode is kept in selectionActionMode, so mode 0 finishes it through
			// that field.
			selectionActionMode = startActionMode(selectionCallback);
			hideView(bottomPanel.getId(), false);
			topPanel.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Item ids 0 search, 1 font, 2 display, 3 table of contents and 4 settings must match the
	 * switch in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		SearchView mSearchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		mSearchView.setQueryHint(getString(R.string.msg004));

		mSearchView.setOnFocusChangeListener(new EmptyFocusChangeListener(this));

		mSearchView.setOnQueryTextListener(new SearchQueryListener(this));

		findViewById(R.id.seachbox_previous_find).setOnClickListener(
				new PreviousSearchResultClickListener(this));

		findViewById(R.id.seachbox_next_find).setOnClickListener(
				new NextSearchResultClickListener(this));
		MenuItem searchItem = menu.add(0, 0, 0,
				TextHelper.translate(getString(R.string.action_bar_search),
						this));
		searchItem.setIcon(R.drawable.action_search);
		searchItem.setActionView(mSearchView);
		searchItem
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// Coming from a search over all books, the search box opens with that query filled in but
		// not submitted, and focus is cleared.
		if (getIntent().getBooleanExtra("isFromSearchAllActivity", false)) {
			menu.findItem(0).expandActionView();

			mSearchView.setQuery(getIntent().getStringExtra("q"), false);
			mSearchView.clearFocus();
		}

		menu.findItem(0).setOnActionExpandListener(
				new SearchViewExpandListener(this));
		menu.add(
				0,
				3,
				0,
				TextHelper.translate(getString(R.string.action_bar_toc), this))
				.setIcon(R.drawable.action_toc)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(
				0,
				1,
				0,
				TextHelper.translate(
						getString(R.string.action_bar_font_option), this))
				.setIcon(R.drawable.action_font)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(
				0,
				2,
				0,
				TextHelper.translate(
						getString(R.string.action_bar_display_option), this))
				.setIcon(R.drawable.action_brightness)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 4, 0, TextHelper.translate(
				getString(R.string.action_bar_settings), this));

		return true;
	}

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");

		// The search screen's state is reset on every destroy, including configuration changes.
		SearchActivity2.reset();
		// Leaving any way (Up, finish) stops the shared player; a configuration change keeps it.
		if (isFinishing())
			AudioPlayer.getInstance().release();
		super.onDestroy();
	}

	/**
	 * Set when a menu item is chosen and cleared on any key release. onOptionsMenuClosed uses it
	 * to return to mode 0 only when the menu was dismissed without a choice.
	 */
	private boolean optionsMenuOpen;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		optionsMenuOpen = false;
		// Sets mode 1 directly rather than through setMode, so only the action bar appears and the
		// bottom panel stays as it was.
		if (keyCode == KeyEvent.KEYCODE_MENU && mode == 0) {
			getSupportActionBar().show();
			mode = 1;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		optionsMenuOpen = true;
		switch (item.getItemId()) {
		case 2:
			toggleOverlay(R.id.reader_light_layout);
			break;
		case 1:
			toggleOverlay(R.id.reader_font_layout);
			break;
		case 3:
			tocOpened = false;
			showToc();
			break;
		case 4:
			startActivity(new Intent(this, PrefActivity.class));
			break;
		// Leaving through Up finishes the activity, and onDestroy then releases the audio player
		// because isFinishing is true.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(android.view.Menu menu) {
		if (!optionsMenuOpen)
			setMode(0);
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * If the pause comes before an adapter exists, the failing call is caught, and neither the
	 * book nor the settings are saved.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			LinePagerAdapter adapter = (LinePagerAdapter) pager.getAdapter();

			BookEntry book = this.book;
			int position = adapter.getCurrentPage();

			// The adapter's padding flags and current page are stored with the book, along with
			// the read time.
			book.isFirst = adapter.leftPadded;
			book.isLast = adapter.rightPadded;
			book.page = position;
			book.lastReadTime = System.currentTimeMillis();

			BookDatabase.getInstance(getApplicationContext()).saveBook(book);

			// Key names are stored exactly as written, including "lieSpace" and
			// "screen_orintation". Renaming one would leave existing saved values under the old
			// key.
			SharedPreferences preferences = getApplicationContext().getSharedPreferences(
					"last_config.xml", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("size", fontSize);
			editor.putInt("themeSpinnerPosition", themeIndex);
			editor.putString("font", fontName);
			editor.putInt("padding", padding);
			editor.putFloat("lieSpace", lineSpacing);
			editor.putBoolean("isSeperateChar", separateCharChecked);
			editor.putBoolean("mCheckBoxAuto", autoBrightness);
			editor.putBoolean("isJustify", justify);
			editor.putBoolean("isRtl", rtl);

			editor.putBoolean("isRemoveErab", removeErab);
			editor.putInt("screen_orintation", orientationIndex);

			editor.putFloat("screen_light", screenBrightness);

			editor.putInt("fontPosition", fontIndex);
			editor.putInt("erabColor", erabColorIndex);

			// commit writes synchronously before onPause returns.
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The activityStart and activityStop calls for analytics are paired in onStart and onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Takes the current page view's copied text and replaces each "#####" marker with the book
	 * title and a CRLF. For example, "#####abc" becomes "Title\r\nabc".
	 */
	final String getSelectedText() {
		return ((LinePagerAdapter) pager.getAdapter()).views
				.get(pager.getCurrentItem())
				.doCopy(true)
				.replace("#####", book.title + "\r\n");
	}

	/**
	 * start is compared with book.pos, the index of the span now loaded. If they match, the
	 * adapter jumps to the page holding lineNumber with no reload. Otherwise PageSeekTask loads
	 * the other span on a background thread behind the loading view.
	 */
	private void goToPage(int start, int lineNumber) {

		if (book.pos == start) {
			LinePagerAdapter adapter = (LinePagerAdapter) pager.getAdapter();
			adapter.goToPage(adapter.getLinePage(lineNumber));
		} else {
			loadingView.setVisibility(View.VISIBLE);
			pager.setVisibility(View.INVISIBLE);
			new PageSeekTask(this, start, lineNumber).start();

		}
	}

	/**
	 * Paging is disabled exactly while selection is active, so getPaging() tells which way to
	 * toggle. Entering remembers the mode, switches to mode 2 and stops swipes from turning pages.
	 * Leaving restores the mode and paging. A failure to reach the current page view is printed
	 * after the mode has already changed.
	 */
	private void toggleSelectionMode(MotionEvent event) {

		if (pager.getPaging() == false) {
			setMode(savedMode);
			pager.setPaging(true);
			try {
				((LinePagerAdapter) pager.getAdapter()).views
						.get(pager.getCurrentItem()).selectionOn(event, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			savedMode = mode;
			setMode(2);
			pager.setPaging(false);
			try {
				((LinePagerAdapter) pager.getAdapter()).views
						.get(pager.getCurrentItem())
						.selectionOn(event, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only one of the font and light panels is open at a time. Opening one enters mode 1 and hides
	 * the other. Closing one goes back to mode 0, which hides both.
	 */
	private void toggleOverlay(int overlayId) {
		if (overlayId == R.id.reader_font_layout) {
			if (findViewById(R.id.reader_font_layout).getVisibility() == View.VISIBLE) {
				hideView(R.id.reader_font_layout, true);
				setMode(0);
			} else {
				setMode(1);
				showView(R.id.reader_font_layout, true);
				hideView(R.id.reader_light_layout, true);
			}
		}
		if (overlayId == R.id.reader_light_layout) {
			if (findViewById(R.id.reader_light_layout).getVisibility() == View.VISIBLE) {
				hideView(R.id.reader_light_layout, true);
				setMode(0);
			} else {
				setMode(1);
				showView(R.id.reader_light_layout, true);
				hideView(R.id.reader_font_layout, true);
			}
		}
	}

	/**
	 * Does nothing until tocEntries has been loaded, or while a table-of-contents result is still
	 * marked open. The book id is passed on under the key "bookId", with -1 if it is missing. The
	 * result returns to onActivityResult with code 110.
	 */
	final void showToc() {
		if (tocEntries != null && !tocOpened) {
			Intent intent = new Intent(getApplicationContext(),
					TocSliderActivity.class);
			// Title and heading tag lists are built from tocEntries once and kept in static fields
			// until a fresh onCreate clears them.
			if (tocHeaderTags == null || tocTitles == null) {
				ArrayList items = new ArrayList();
				for (Chapter c : (ArrayList<Chapter>) tocEntries)
					items.add(c.title);
				ArrayList tags = new ArrayList();
				for (Chapter c : (ArrayList<Chapter>) tocEntries)
					tags.add(c.headerTag);
				tocTitles = items;
				tocHeaderTags = tags;
			}
			intent.putExtra("bookId", getIntent().getLongExtra("bookid", -1));
			startActivityForResult(intent, 110);
		}
	}

	/**
	 * Needs a non-empty pageSpans. The bar's maximum is the last span's end, so progress uses the
	 * same position units as spans and chapters.
	 */
	static void initReader(ReaderActivity activity) {
		activity.progressSeekBar.setMax(activity.pageSpans.get(activity.pageSpans.size() - 1).end);
		activity.progressSeekBar
				.setOnSeekBarChangeListener(new PageSeekBarListener(activity));
	}

	// moves the progress bar to the page shown after a new adapter is set
	final void updateAfterPageLoad() {
		// The loaded span's index comes from book.pos, and the current page's line offset is
		// passed as the chapter number.
		LinePagerAdapter adapter = (LinePagerAdapter) pager.getAdapter();
		// a first adapter is placed on its opening page only at the pager's layout: place it now
		adapter.finishUpdate(pager);
		updateReadingPosition(this, book.pos, adapter.getCurrentPage(),
				adapter.getRealCount(),
				adapter.getLineOffset(adapter.getCurrentPage()));
	}

	/**
	 * Gives the loading code outside this class a way to set the flag.
	 */
	static void setContentLoaded(ReaderActivity activity) {
		activity.contentLoaded = true;
	}

	// reads and decrypts a part of the book's content file
	static DecodedBook loadDecodedPage(ReaderActivity activity, int start, int end)
			throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Decrypts the byte range start..end of out.xml in the book's folder and decodes it as
		// UTF-8. The returned DecodedBook holds only this range's text.
		byte[] data = new AesCipher(
				"CONTENT_KEY_PLACEHOLDER".getBytes()).decrypt(
				activity.book.dirPath + "/out.xml", start, end);
		// A new BookSource and DecodedBook are made on every call. Decryption and I/O exceptions
		// reach the caller unchanged.
		BookSource source = new BookSource(activity.book);
		DecodedBook block = new DecodedBook(source);
		block.text = new String(data, "UTF-8");
		return block;
	}

	// moves the progress bar to the position of the shown page
	static void updateReadingPosition(ReaderActivity activity, int pageIndex,
			int currentPage, int pageCount, int chapterNumber) {
		// A negative page count means the adapter has no pages to measure, so the bar is left as
		// it is.
		if (pageCount < 0)
			return;
		// First it looks for the chapterNumber-th chapter that lies wholly inside this span,
		// counting from 1. The count grows only for chapters inside the span, and a chapter number
		// of 0 never matches.
		PageRange range = activity.pageSpans.get(pageIndex);
		int count = 0;
		for (Chapter chapter : (ArrayList<Chapter>) activity.tocEntries) {
			if (chapter.start >= range.start && chapter.end <= range.end
					&& ++count == chapterNumber) {
				// Pages are counted from the end. With 10 pages, page 9 gives 0/10, which is the
				// chapter start, and page 0 gives 9/10 of the chapter's length.
				int progress = (int) ((float) (pageCount - 1 - currentPage)
						/ pageCount * (chapter.end - chapter.start));
				activity.progressSeekBar.setProgress(progress + chapter.start);
				return;
			}
		}
		if (currentPage < 0)
			currentPage = 0;
		// If no chapter matched, the chapter range of this span gives the bar position. With 5
		// pages, page 4 maps to its start and page 0 to its end. A single page maps to the start
		// for span 0 and to the end otherwise.
		for (ChapterRange chapterRange : activity.chapterRanges) {
			if (chapterRange.page == pageIndex) {
				float fraction = pageCount != 1 ? (float) (pageCount
						- currentPage - 1)
						/ (pageCount - 1) : pageIndex == 0 ? 0f : 1f;
				activity.progressSeekBar.setProgress(Math.round(fraction
						* (chapterRange.end - chapterRange.start))
						+ chapterRange.start);
				return;
			}
		}
	}

	/**
	 * This and the other static forwarders let the helper classes reach this activity's private
	 * methods and fields.
	 */
	static void toggleSelectionMode(ReaderActivity activity, MotionEvent event) {
		activity.toggleSelectionMode(event);
	}

	/**
	 * Binds the note's OK and clear buttons to this highlight. With null, the buttons keep any
	 * listeners bound earlier.
	 */
	static void showHighlight(ReaderActivity activity,
			Highlight highlight) {
		if (highlight != null) {
			Button okButton = (Button) activity
					.findViewById(R.id.button_comment_ok);
			Button clearButton = (Button) activity
					.findViewById(R.id.button_comment_clear);
			SaveNoteClickListener saveListener = new SaveNoteClickListener(
					activity, highlight);
			okButton.setOnClickListener(saveListener);
			clearButton.setOnClickListener(new ClearNoteClickListener(
					activity, saveListener));
		}
	}

	static void seekToBlock(ReaderActivity activity, int start,
			int lineNumber) {
		activity.goToPage(start, lineNumber);
	}

	static void setCommentVisible(ReaderActivity activity, boolean visible) {
		activity.setCommentVisible(visible);
	}

	/**
	 * The target is the chapter start plus the caller's offset plus the chapter's own offset. For
	 * example, start 500, getOffset 20 and offset 5 give 525. If no span holds the whole chapter,
	 * nothing loads.
	 */
	static void goToChapter(ReaderActivity activity, int chapterIndex,
			int offset) {
		Chapter chapter = (Chapter) activity.tocEntries.get(chapterIndex);
		for (int i = 0; i < activity.pageSpans.size(); i++) {
			PageRange range = activity.pageSpans.get(i);
			if (chapter.start >= range.start && chapter.end <= range.end) {
				int position = chapter.start + offset;
				activity.loadPageWithQuery(i, null, chapter.getOffset()
						+ position, range.start);
				break;
			}
		}
	}

	/**
	 * Before onCreate sets up the pager this does nothing. Otherwise it hides the pager and starts
	 * InitialLoadThread.
	 */
	final void reloadPage() {
		if (pager != null) {
			loadingView.setVisibility(View.VISIBLE);
			pager.setVisibility(View.INVISIBLE);
			new InitialLoadThread(this).start();
		}
	}

	static void setMode(ReaderActivity activity, int state) {
		activity.setMode(state);
	}

	/**
	 * Index 0 is orange, 1 yellow, 2 red and 3 green, and any other value is blue.
	 */
	static void updateErabColor(ReaderActivity activity) {
		activity.erabTextColor = activity.erabColorIndex == 0 ? activity
				.getResources().getColor(R.color.orange_dark)
				: activity.erabColorIndex == 1 ? activity.getResources()
						.getColor(R.color.yellow_dark)
						: activity.erabColorIndex == 2 ? activity
								.getResources().getColor(R.color.red_dark)
								: activity.erabColorIndex == 3 ? activity
										.getResources().getColor(
												R.color.green_dark) : activity
										.getResources().getColor(
												R.color.blue_dark);
	}

	/**
	 * Shows the copied text in a long toast and puts it on the clipboard through the older
	 * android.text ClipboardManager.
	 */
	static void copySelection(ReaderActivity activity) {
		String text = activity.getSelectedText();
		if (text != null) {
			Toast.makeText(activity.getApplicationContext(), text,
					Toast.LENGTH_LONG).show();
			((ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE))
					.setText(text);
		}
	}

	/**
	 * Clearing the query leaves the stored hit positions in place; clearSearchPositions drops them
	 * separately.
	 */
	static void clearSearchQuery(ReaderActivity activity) {
		activity.searchQuery = null;
	}

	static void clearSearchPositions(ReaderActivity activity) {
		activity.searchPositions = null;
	}
}
