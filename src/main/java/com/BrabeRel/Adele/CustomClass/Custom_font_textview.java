package com.BrabeRel.Adele.CustomClass;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that draws its text in the lyrics font shipped in assets/fonts.
 */
public class Custom_font_textview extends AppCompatTextView {

    public Custom_font_textview(Context context) {
        super(context);
        applyFont(context);
    }

    public Custom_font_textview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public Custom_font_textview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    /**
     * All three constructors call this, so a view built in code and one inflated from a layout get
     * the same face.
     */
    private void applyFont(Context context) {
        // The layout editor has no app assets to read, so it keeps the default face.
        if (!isInEditMode()) {
            // A new Typeface is read from the asset for each view that is created.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lyrics_font.ttf"));
        }
    }
}
