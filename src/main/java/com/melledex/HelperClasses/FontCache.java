/*
 * Loads a typeface from the app's assets once per file name and returns the same Typeface object
 * on later calls, through one static map shared by all callers.
 */
package com.melledex.HelperClasses;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    private static Map<String, Typeface> fontMap = new HashMap<>();

    public static Typeface getFont(Context context, String fontName){
        Typeface typeface;
        // Keys are the exact names passed in, so two spellings of one path load twice.
        if (fontMap.containsKey(fontName)){
            typeface = fontMap.get(fontName);
        }else{
            typeface = Typeface.createFromAsset(context.getAssets(),fontName);
            fontMap.put(fontName,typeface);
        }
        return typeface;

    }
}
