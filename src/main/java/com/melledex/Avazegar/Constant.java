/*
 * Groups the string constants shared by the ad service, the helper and the ad screens. These are
 * the server endpoints, the ad-type values the service switches on, the JSON keys read from the ad
 * response and from the viewed-status reply, and the intent extra keys.
 */
package com.melledex.Avazegar;

public class Constant {

    public static final String TAG = "adsdk_tag";

    public static class URL {
        public static final String GET_AD = "https://www.adserver.example/agahi/get_agahi.php";
        /**
         * Prefix for cover images; AdHelper.getDensity's folder and then the cover path are
         * appended to it.
         */
        public static final String BASE_IMAGE_URL = "https://www.adserver.example/agahi/assets/";
        public static final String SET_VIEWED = "https://www.adserver.example/agahi/agahi_viewed.php";
    }

    /**
     * Values of the ad_type field in the get-ad response; the service has a case for each of these
     * except ALL_FULLSCREEN.
     */
    public static class AD_TYPE {
        public final static String DISABLE = "disable";
        public final static String APP_WITH_DETAIL = "app_with_detail";
        public final static String FULLSCREEN_BANNER = "banner_full_screen";
        public final static String SERVER_ERROR = "server_error";
        public static final String ALL_FULLSCREEN = "all_fullscreen";
    }

    public static class JSON {
        public final static String AD_TYPE = "ad_type";
        public static final String AD_INFO = "ad_info";
        /**
         * The same key is also used as the form field name sent to the viewed endpoint.
         */
        public static final String AD_ID = "ad_id";

        public static class APP_WITH_DETAIL {
            public final static String COVER = "cover";
            public final static String ICON = "icon";
            public final static String ICON_GRAVITY = "icon_gravity";
            public final static String HEADER = "header";
            public final static String DETAILS = "details";
            public final static String BUTTON_TYPE = "button_type";
            public final static String URL = "web_url";

            /**
             * Values of the icon_gravity field. The detail screen compares against the literals
             * left and right directly, and center leaves the layout gravity unchanged.
             */
            public class ICON_GRAVITY {
                public final static String GRAVITY_LEFT = "left";
                public final static String GRAVITY_CENTER = "center";
                public final static String GRAVITY_RIGHT = "right";
            }
        }

        public static class FULLSCREEN_BANNER {
            public final static String IMAGE = "image";
            public final static String URL = "web_url";
        }

        public static class SET_VIEWED {
            public static final String STATUS = "status";

            /**
             * Compared case-sensitively in open_url, so any other spelling counts as an error.
             */
            public static final String STATUS_OK = "OK";
            public static final String STATUS_FAILED = "failed";

        }

    }

    /**
     * Keys for the extras passed to AdService and from it to the ad screens.
     */
    public static class Intent {
        public final static String INTENT_PACKAGE = "INTENT_PACKAGE";
        public final static String INTENT_AD_TYPE = "INTENT_AD_TYPE";
        public final static String AD_JSON = "AD_JSON";
        public final static String INTENT_DENSITY = "INTENT_DENSITY";
    }

}
