/*
 * Holds the settings for one overlay text: its string, size in sp, color, typeface, the font file
 * the typeface came from, and an id. The state can be reset to defaults, written to a Bundle and
 * read back, or duplicated with copy. The Bundle keeps only the font file path, so
 * restoreFromBundle rebuilds the Typeface from that path.
 */
package com.alvovan.text;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import com.cutvideo.maker.setting.R;

public class TextData {
    private int textId = 0;
    private String text = "";
    private int textSizeSp = 24;
    private int textColor = Color.WHITE;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Null means Typeface.DEFAULT; this path is what gets saved in place of the Typeface object.
     */
    private String fontFile = null;

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void resetToDefaults(Activity activity) {
        textColor = Color.WHITE;
        text = activity.getText(R.string.HELLO).toString();
        textSizeSp = 24;
        typeface = Typeface.DEFAULT;
        fontFile = null;
        textId = 0;
    }

    /**
     * restoreFromBundle recreates the typeface from fontFile alone, so a mismatched pair restores
     * a different typeface.
     */
    public void setTypeface(Typeface typeface, String fontFile) {
        this.typeface = typeface;
        this.fontFile = fontFile;
    }

    public void saveToBundle(Bundle outState) {
        outState.putInt("m_TextId", this.textId);
        outState.putString("m_Text", this.text);
        outState.putInt("m_TextSizeSp", this.textSizeSp);
        outState.putInt("m_Color", this.textColor);
        outState.putString("m_FontFile", this.fontFile);
    }

    /**
     * Missing keys fall back to id 0, size 24, white, the HELLO string resource text, and
     * Typeface.DEFAULT when no font file was saved.
     */
    public void restoreFromBundle(Bundle bundle, Activity activity) {
        this.textId = bundle.getInt("m_TextId", 0);
        this.text = bundle.getString("m_Text");
        if (text == null) {
            text = activity.getText(R.string.HELLO).toString();
        }
        this.textSizeSp = bundle.getInt("m_TextSizeSp", 24);
        this.textColor = bundle.getInt("m_Color", Color.WHITE);
        fontFile = bundle.getString("m_FontFile");
        if (fontFile == null) {
            typeface = Typeface.DEFAULT;
        } else {
            typeface = Typeface.createFromFile(fontFile);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSizeSp(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    public int getTextSizeSp() {
        return textSizeSp;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Setters on the copy replace its own fields and leave this object unchanged, since only the
     * Typeface and String references are shared.
     */
    public TextData copy() {
        TextData td = new TextData();
        td.textColor = this.textColor;
        td.text = this.text;
        td.textSizeSp = this.textSizeSp;
        td.typeface = this.typeface;
        td.fontFile = this.fontFile;
        td.textId = this.textId;
        return td;
    }
}
