package com.melledex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.melledex.HelperClasses.FontCache;
import com.melledex.R;

public class AAEditText extends AppCompatEditText {

    private String language, style;


    public AAEditText(Context context) {
        super(context);
        init();
    }


    public AAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, 0, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        init();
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
        if (!isInEditMode()) {

            if (language != null) {

                if (language.equals("pe")) {

                    if (style == null) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_medium.ttf"));
                    } else if ("bold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_bold.ttf"));
                    } else if ("light".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_light.ttf"));
                    } else if ("medium".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_medium.ttf"));
                    } else if ("lightfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_light_fa.ttf"));
                    } else if ("mediumfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_medium_fa.ttf"));
                    } else if ("boldfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_bold_fa.ttf"));
                    } else if ("sansbold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "sans_bold.ttf"));
                    }

                } else if (language.equals("en")) {

                    if (style == null) {
                        setTypeface(FontCache.getFont(getContext(), "roboto_light.ttf"));
                    } else if ("bold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "roboto_bold.ttf"));
                    } else if ("light".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "roboto_light.ttf"));
                    }

                }

            } else {
                setTypeface(FontCache.getFont(getContext(), "yekan_medium.ttf"));
            }


        }
    }

}
