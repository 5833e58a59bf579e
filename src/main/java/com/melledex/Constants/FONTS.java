/*
 * Holds font file names as string constants, in the form FontCache.getFont takes them: paths
 * relative to the app's assets folder.
 */
package com.melledex.Constants;

public class FONTS {

    public static final String YEKAN_LIGHT = "yekan_light.ttf";
    public static final String YEKAN_MEDIUM = "yekan_medium.ttf";
    public static final String YEKAN_BOLD = "yekan_bold.ttf";


    /**
     * The _fa names are separate font files from the plain Yekan set above.
     */
    public static final String YEKAN_LIGHT_FA = "yekan_light_fa.ttf";
    public static final String YEKAN_MEDIUM_FA = "yekan_medium_fa.ttf";
    public static final String YEKAN_BOLD_FA = "yekan_bold_fa.ttf";

    public static final String SANS_BOLD = "sans_bold.ttf";
    public static final String ROBOTO_LIGHT = "roboto_light.ttf";
    public static final String ROBOTO_BOLD = "roboto_bold.ttf";


}
