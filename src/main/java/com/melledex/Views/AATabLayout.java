/*
 * A tab layout that applies one asset font to the text of each tab as the tab is added. initialise
 * loads the typeface once per instance directly from the assets. Both addTab overrides call
 * setTabTypeFace after the superclass has built the tab's view.
 */
package com.melledex.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.Constants.FONTS;

public class AATabLayout extends TabLayout {

    private Typeface mCustomTypeFace;


    public AATabLayout(Context context) {
        super(context);
        initialise();
    }


    public AATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }


    public AATabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise();
    }


    private void initialise() {
        mCustomTypeFace = Typeface.createFromAsset(getContext().getAssets(), FONTS.YEKAN_MEDIUM);

    }


    private void setTabTypeFace(Tab tab) {

        // The first child is treated as the strip holding one view per tab, indexed by tab
        // position. For example, the tab at position 2 is found in the strip's third child.
        ViewGroup vg = (ViewGroup) getChildAt(0);
        ViewGroup tabsContainer = (ViewGroup) vg.getChildAt(tab.getPosition());
        int tabChildCount = tabsContainer.getChildCount();

        // Only TextView children get the font, and any other child views are left as they are.
        for (int j = 0; j < tabChildCount; j++) {

            View tabViewChild = tabsContainer.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(mCustomTypeFace, Typeface.NORMAL);
            }

        }
    }


    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // The superclass call must come first so the tab's view exists before its text is styled.
        super.addTab(tab, position, setSelected);
        setTabTypeFace(tab);
    }


    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        setTabTypeFace(tab);
    }

}
