/*
 * An edit text that takes its typeface from the language and style attributes shared with
 * AATextView, resolved through FontCache. The XML constructors read both attributes before calling
 * init, so init can branch on them. A view created in code has both values null and receives Yekan
 * medium.
 */
package com.melledex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.melledex.Constants.FONTS;
import com.melledex.HelperClasses.FontCache;
import com.melledex.R;

public class AAEditText extends AppCompatEditText {

    /**
     * Both fields hold raw attribute strings, or null when the attribute is not set. init compares
     * them against fixed keywords.
     */
    private String language, style;


    public AAEditText(Context context) {
        super(context);
        init();
    }


    public AAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This reads the AATextView styleable, so this widget accepts the same XML attributes as
        // the text view.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, 0, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        init();
        // The TypedArray is recycled only after both strings have been copied out and init has
        // used them.
        a.recycle();
    }


    public AAEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, defStyleAttr, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        init();
        a.recycle();
    }


    private void init() {
        // In the layout editor preview, no font is loaded and the default typeface stays.
        if (!isInEditMode()) {

            if (language != null) {

                // For language "pe", a null style falls back to Yekan medium. An unrecognised
                // style string sets no typeface at all.
                if (language.equals("pe")) {

                    if (style == null) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.YEKAN_MEDIUM));
                    } else if ("bold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.YEKAN_BOLD));
                    } else if ("light".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.YEKAN_LIGHT));
                    } else if ("medium".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.YEKAN_MEDIUM));
                    } else if ("lightfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.YEKAN_LIGHT_FA));
                    } else if ("mediumfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.YEKAN_MEDIUM_FA));
                    } else if ("boldfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.YEKAN_BOLD_FA));
                    } else if ("sansbold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.SANS_BOLD));
                    }

                } else if (language.equals("en")) {

                    // For "en", only null, "bold" and "light" are recognised. A language that is
                    // neither "pe" nor "en" changes nothing.
                    if (style == null) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.ROBOTO_LIGHT));
                    } else if ("bold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.ROBOTO_BOLD));
                    } else if ("light".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), FONTS.ROBOTO_LIGHT));
                    }

                }

            } else {
                // Yekan medium is also the fallback whenever the language attribute is missing,
                // whatever style is given.
                setTypeface(FontCache.getFont(getContext(), FONTS.YEKAN_MEDIUM));
            }


        }
    }

}
