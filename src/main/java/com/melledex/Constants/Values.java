/*
 * Groups string constants by purpose in nested classes: server endpoints for update checks and for
 * payment, plus key names for shared preferences and intent extras.
 */
package com.melledex.Constants;

public class Values{

    public static final String TAG = "UtilLibrary";
    /**
     * An inner class may still declare these static final String fields because they are
     * compile-time constants, and reading them needs no instance of Values or URLs.
     */
    public class URLs{

        public static final String UPDATE_URL = "https://www.vendor.example/developer/json_update.php";

    }
    public class Purchase{
        public static final String VERIFY_URL = "https://www.vendor.example/payment/test_pay/verify.php";
        public static final String PURCHASE_STATUS_URL = "https://www.vendor.example/payment/test_pay/purchase_status.php";
        public static final String PRODUCT_INFO_URL = "https://www.vendor.example/payment/test_pay/product_info.php";
        /**
         * Unlike the URLs around it, this and the next constant are key names, not addresses.
         */
        public static final String USER_MOBILE_NUMBER = "USER_MOBILE_NUMBER";
        public static final String JSON_PAY_ID = "JSON_PAY_ID";
        /**
         * Ends in "t=" with no value, so a caller appends the parameter value straight after the
         * equals sign.
         */
        public static final String PAYMENT_URL = "https://www.vendor.example/payment/test_pay/pay.php?t=";
    }
    public class Update{
        //SP
        public static final String CURRENT_VERSION_CODE = "CURRENT_VERSION_CODE";
        /**
         * Together with the line above, these are key names under which update data is stored, not
         * the data itself.
         */
        public static final String APP_CODE_NAME = "APP_CODE_NAME";

        //INTENT
        public static final String INTENT_UPDATE_DESC = "INTENT_UPDATE_DESC";
        /**
         * Extra keys for passing update details (description, download link, forced flag, new
         * version name) through an Intent.
         */
        public static final String INTENT_UPDATE_DL_LINK = "INTENT_UPDATE_DL_LINK";
        public static final String INTENT_UPDATE_IS_FORCED = "INTENT_UPDATE_IS_FORCED";
        public static final String INTENT_NEW_VERSION_NAME = "INTENT_NEW_VERSION_NAME";




    }

}
