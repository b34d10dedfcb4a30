/*
 * Loads the reader's display settings from the private preferences file last_config.xml and
 * exposes them through read-only getters. When the "size" key is absent it writes a full set of
 * defaults, with padding set to a tenth of the display width. Otherwise each field is read back,
 * and a missing key takes a fallback that in places differs from the first-run value.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.valrovo.reader.R;

public final class ReaderSettings {
    /**
     * Static, and reset from the font_size string resource by every constructor call.
     */
    private static int defaultFontSize;
    private SharedPreferences prefs;
    private int fontSize;
    private int fontPosition;
    private int padding;
    private float lineSpace;
    private int screenOrientation;
    private float screenLight;
    private int themeSpinnerPosition;
    private String fontName;
    private boolean justify;
    private boolean separateChars;
    private Context context;
    private boolean rtl;
    private boolean removeErab;
    private int erabColor;
    private boolean autoCheckBox;



    public ReaderSettings(Context context) {
        themeSpinnerPosition = 0;
        padding = 30;
        lineSpace = 1.2f;
        fontName = "BMitra";
        justify = true;
        separateChars = false;
        rtl = true;
        removeErab = false;
        erabColor = 3;
        this.context = context;
        // parseInt throws NumberFormatException if the resource does not hold an integer string.
        defaultFontSize = Integer.parseInt(context.getString(R.string.font_size));
        fontSize = defaultFontSize;
        screenLight = -1f;

        prefs = context.getSharedPreferences("last_config.xml", Context.MODE_PRIVATE);
        // A missing "size" key means the preferences were never written; the defaults are stored,
        // and the fields keep the values assigned above (font, line space and auto brightness are
        // stored as these fields hold them, so a later run reads what the first one showed).
        if (!prefs.contains("size")) {
            SharedPreferences.Editor edit = prefs.edit();
            // Font position, orientation and theme are stored as 0, the value those int fields
            // hold by default.
            edit.putInt("fontPosition", 0);
            // Key names such as screen_orintation, lieSpace and isSeperateChar are read back with
            // the same spelling, so renaming one would lose the stored value.
            edit.putInt("screen_orintation", 0);
            edit.putFloat("screen_light", -1f);
            edit.putInt("size", defaultFontSize);
            edit.putInt("themeSpinnerPosition", 0);
            edit.putString("font", fontName);
            // On first run padding becomes a tenth of the display width, replacing the 30 set
            // above; e.g. a width of 1080 gives 108.
            padding = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10;
            edit.putInt("padding", padding);
            edit.putInt("erabColor", erabColor);
            edit.putFloat("lieSpace", lineSpace);
            edit.putBoolean("isJustify", true);
            edit.putBoolean("isRtl", true);
            edit.putBoolean("isRemoveErab", false);
            edit.putBoolean("isSeperateChar", false);
            // Nothing assigns autoCheckBox before this, so false is stored, while a missing key
            // read in the other branch falls back to true.
            edit.putBoolean("mCheckBoxAuto", autoCheckBox);
            // commit writes synchronously before the constructor returns.
            edit.commit();
        } else {
            // A present "size" key is taken to mean the other keys exist; any that is missing gets
            // the fallback given here.
            fontPosition = prefs.getInt("fontPosition", 0);
            themeSpinnerPosition = prefs.getInt("themeSpinnerPosition", 0);
            fontSize = prefs.getInt("size", defaultFontSize);
            erabColor = prefs.getInt("erabColor", erabColor);
            screenOrientation = prefs.getInt("screen_orintation", 0);
            screenLight = prefs.getFloat("screen_light", -1f);
            // Fallbacks here are padding 20, font "Default" and line space 1.5, not the 30,
            // "BMitra" and 1.2 assigned above.
            padding = prefs.getInt("padding", 20);
            fontName = prefs.getString("font", "Default");
            lineSpace = prefs.getFloat("lieSpace", 1.5f);
            justify = prefs.getBoolean("isJustify", true);
            // erabColor and removeErab fall back to the values assigned above, 3 and false.
            removeErab = prefs.getBoolean("isRemoveErab", removeErab);
            rtl = prefs.getBoolean("isRtl", true);
            separateChars = prefs.getBoolean("isSeperateChar", false);
            autoCheckBox = prefs.getBoolean("mCheckBoxAuto", true);
        }
    }

    public final int getFontSize() {
        return fontSize;
    }


    public final int getFontPosition() {
        return fontPosition;
    }

    public final int getPadding() {
        return padding;
    }

    public final float getLineSpace() {
        return lineSpace;
    }


    /**
     * -1 unless another value is stored under screen_light.
     */
    public final float getScreenLight() {
        return screenLight;
    }

    public final int getScreenOrientation() {
        return screenOrientation;
    }


    public final int getThemePosition() {
        return themeSpinnerPosition;
    }


    public final boolean isJustify() {
        return justify;
    }

    public final boolean isRtl() {
        return rtl;
    }

    public final boolean isRemoveErab() {
        return removeErab;
    }

    public final int getErabColor() {
        return erabColor;
    }

    public final boolean isSeperateChar() {
        return separateChars;
    }

    public final boolean isAutoCheckBox() {
        return autoCheckBox;
    }

    @Override
    public final String toString() {
        return "[ReaderSettings] size " + fontSize + " padding: " + padding + " fontname:" + fontName +
                " lieSpace: "
                + lineSpace + " themeSpinnerPosition: " + themeSpinnerPosition + " isJustify: " + justify + " isSeperateChar: "
                + separateChars + " screenOrintaion: " + screenOrientation + " screenLight: " + screenLight + " fontPosition: " + fontPosition + " mCheckBoxAuto: " + autoCheckBox;
    }
}
