/*
 * Runs a purchase flow. On creation it takes app codes and a device id from the launching intent
 * and posts them in a background status check. The reply's status decides what happens next. A
 * created transaction stores its id and fetches product details for an info fragment. A purchase
 * or a failure sets a result intent carrying a result type and finishes. Fragments are swapped
 * into one container after a delay, and steps show only while the active flag is true; the
 * lifecycle callbacks keep that flag current. The web view activity reports back through
 * onActivityResult, which can start a second status check.
 */
package com.melledex.Purchase;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melledex.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPurchase extends AppCompatActivity {
    private static final String TAG = "UtilLibrary";
    /**
     * Matched in onActivityResult so that only replies from the web view started by
     * open_purchase_webView are handled.
     */
    final int webviewRequestCode = 35;

    // Steps
    public static final int MOBILE_NUMBER = 10;
    /**
     * PURCHASED is accepted by showStep but shows no fragment.
     */
    public static final int PURCHASED = 20;
    public static final int PURCHASE_INFO = 30;
    public static final int WAITING = 40;

    // Values
    public String mobileNumber;
    /**
     * Filled from the status reply's transaction_id and passed to the web view as JSON_PAY_ID.
     */
    int createdTransactionId;
    String imei;
    String appCode;
    String appCodeParent;
    /**
     * Checked before any UI change driven by async callbacks, so results that arrive while the
     * activity is paused, stopped or destroyed change nothing on screen.
     */
    boolean active = false;

    /**
     * Values the web view returns under the FINISH_TYPE extra, telling whether the user or the
     * browser ended it.
     */
    public class PURCHASE_WEB_VIEW_INTENT {
        public static final String FINISH_TYPE = "FINISH_TYPE";
        public static final String FINISHED_BY_USER = "FINISHED_BY_USER";
        public static final String FINISHED_BY_BROWSER = "FINISHED_BY_BROWSER";
    }

    /**
     * Compared with the "status" field of the purchase status reply; any other value is ignored.
     */
    public class PURCHASE_STATUS {
        public static final String TRANSACTION_CREATED = "transaction_created";
        public static final String TRANSACTION_FAILED = "transaction_failed";
        public static final String PURCHASED = "purchased";
    }

    /**
     * Keys and values for fragment bundles and for the result intent; RESULT_TYPE always holds one
     * of the ResultType strings and is always sent with RESULT_OK.
     */
    public class PURCHASE_INTENT {
        public static final String APP_DESCRIPTION = "app_description";
        public static final String APP_INFO = "app_title";
        public static final String APP_PRICE = "app_price";
        public static final String MOBILE_NUMBER = "USER_MOBILE_NUMBER";
        public static final String RESULT_CODE = "result_code";
        public static final String RESULT_TYPE = "result_type";
        public static final String WAITING_TYPE = "WAITING_TYPE";
        public static final String WAITING_TYPE_PURCHASE = "WAITING_TYPE_PURCHASE";
        public static final String WAITING_TYPE_RESULT = "WAITING_TYPE_RESULT";
        public static final int PURCHASE_REQUEST_CODE = 10;

        public class ResultType {
            public static final String RESULT_SUCCESS = "RESULT_SUCCESS";
            public static final String RESULT_PURCHASE_CANCELED = "RESULT_PURCHASE_CANCELED";
            public static final String RESULT_FINISHED_BY_USER = "RESULT_FINISHED_BY_USER";
            public static final String RESULT_CONNECTION_ERROR = "RESULT_CONNECTION_ERROR";
            public static final String RESULT_SERVER_ERROR = "RESULT_SERVER_ERROR";
        }
    }

    /**
     * Does nothing while inactive, because committing a fragment transaction after the activity
     * state is saved throws IllegalStateException; an unknown step is also a no-op.
     */
    void showStep(int step, Bundle bundle) {
        if (!active)
            return;

        switch (step) {
            case ActivityPurchase.MOBILE_NUMBER:
                showFragment(new FragmentEnterMobileNumber(), bundle);
                break;
            case ActivityPurchase.PURCHASED:
                break;
            case ActivityPurchase.PURCHASE_INFO:
                showFragment(new FragmentPurchaseInfo(), bundle);
                break;
            case ActivityPurchase.WAITING:
                showFragment(new FragmentWaiting(), bundle);
                break;
        }
    }

    /**
     * Arguments are attached before scheduling, so the fragment sees them when created; each
     * replace is added to the back stack.
     */
    void showFragment(final Fragment fragment, Bundle bundle) {

        if (fragment == null)
            return;

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        try {
            // The Handler binds to the calling thread's looper; every caller here runs on the main
            // thread, so the commit happens there 400 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_content_purchase, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            }, 400);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            showFragment(fragment, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCreatedTransactionId() {
        return createdTransactionId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    @NonNull
    public String getProductInfoJson(String app_code, String app_code_parent) throws IOException {
        OkHttpClient client = new OkHttpClient();

        RequestBody body = new FormBody.Builder()
                .add("app_code", app_code)
                .add("app_code_parent", app_code_parent)
                .build();

        Request request = new Request.Builder()
                .url("https://www.shop.example/payment/test_pay/product_info.php")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @NonNull
    public String getPurchaseStatusJson(String app_code, String app_code_parent, String imeil) throws IOException {
        OkHttpClient client = new OkHttpClient();

        RequestBody body = new FormBody.Builder()
                .add("app_code", app_code)
                .add("app_code_parent", app_code_parent)
                .add("imei", imeil)
                .build();

        Request request = new Request.Builder()
                .url("https://www.shop.example/payment/test_pay/purchase_status.php")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && (requestCode == webviewRequestCode)) {
            String webviewResult = data.getStringExtra(PURCHASE_WEB_VIEW_INTENT.FINISH_TYPE);

            switch (webviewResult) {
                case PURCHASE_WEB_VIEW_INTENT.FINISHED_BY_BROWSER:
                    Bundle bundle = new Bundle();
                    bundle.putString(PURCHASE_INTENT.WAITING_TYPE, PURCHASE_INTENT.WAITING_TYPE_RESULT);
                    if (active)
                        showStep(WAITING, bundle);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // fromWebResult true skips the waiting screen in onPreExecute, since
                            // it is already shown, and makes a still-created transaction count as
                            // canceled.
                            new getPurchaseStatus(true).execute();
                        }
                    }, 2000);

                    break;
                case PURCHASE_WEB_VIEW_INTENT.FINISHED_BY_USER:
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(PURCHASE_INTENT.RESULT_TYPE, PURCHASE_INTENT.ResultType.RESULT_FINISHED_BY_USER);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_util);
        active = true;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appCode = bundle.getString("app_code");
            appCodeParent = bundle.getString("app_code_parent");
            imei = bundle.getString("imei");
            (new getPurchaseStatus(false)).execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    /**
     * Together with onResume, onPause, onDestroy and the flag set in onCreate, these keep active
     * true only between resume and pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * The web view gets the stored transaction id and mobile number, and its outcome returns
     * through onActivityResult under webviewRequestCode.
     */
    public void open_purchase_webView() {

        Intent intent = new Intent(this, ActivityPurchaseWebview.class);

        intent.putExtra("JSON_PAY_ID", getCreatedTransactionId());
        intent.putExtra("USER_MOBILE_NUMBER", getMobileNumber());
        startActivityForResult(intent, webviewRequestCode);
    }

    public void setCreatedTransactionId(int createdTransactionId) {
        this.createdTransactionId = createdTransactionId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }


    /**
     * Fetches product details after a created transaction. A null reply from a failed request, or
     * malformed JSON, shows nothing, so the waiting screen stays.
     */
    private class getProductInfo extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String jsonResult = null;

            try {
                jsonResult = getProductInfoJson(appCode, appCodeParent);
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e(TAG, "doInBackground: " + ex);
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Bundle bundle = new Bundle();
                    bundle.putString(PURCHASE_INTENT.APP_INFO, jsonObject.getString("app_title"));
                    bundle.putString(PURCHASE_INTENT.APP_PRICE, jsonObject.getString("price"));

                    // An empty description is left out of the bundle entirely rather than stored
                    // as an empty string.
                    if (!jsonObject.getString("app_description").equals("")) {
                        bundle.putString(PURCHASE_INTENT.APP_DESCRIPTION, jsonObject.getString("app_description"));
                    }
                    showStep(PURCHASE_INFO, bundle);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * One class serves both the first check from onCreate and the later check after the browser
     * finishes; fromWebResult tells them apart.
     */
    private class getPurchaseStatus extends AsyncTask<Void, Void, String> {
        boolean fromWebResult;

        getPurchaseStatus(boolean fromWebResult) {
            this.fromWebResult = fromWebResult;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String jsonResult = null;

            try {
                jsonResult = getPurchaseStatusJson(appCode, appCodeParent, imei);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // A failed request gives null, and the activity then stays open without a result;
                // an inactive activity also ignores the reply.
                if (s == null || !active)
                    return;

                JSONObject jsonObject = new JSONObject(s);

                // A missing "status" field throws JSONException and lands in the connection error
                // branch below.
                switch (jsonObject.getString("status")) {
                    case PURCHASE_STATUS.PURCHASED:
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(PURCHASE_INTENT.RESULT_TYPE, PURCHASE_INTENT.ResultType.RESULT_SUCCESS);
                        // The reply's "pref" value is returned to the caller as RESULT_CODE.
                        resultIntent.putExtra(PURCHASE_INTENT.RESULT_CODE, jsonObject.getString("pref"));
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        break;
                    case PURCHASE_STATUS.TRANSACTION_CREATED:
                        // After the browser has finished, a transaction that is still only created
                        // means payment did not complete, so the flow ends as canceled.
                        if (fromWebResult) {
                            Intent intent = new Intent();
                            intent.putExtra(PURCHASE_INTENT.RESULT_TYPE, PURCHASE_INTENT.ResultType.RESULT_PURCHASE_CANCELED);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        }
                        // On the first check, e.g. status transaction_created with transaction_id
                        // 7, the id 7 is stored for the web view and the product info request
                        // starts.
                        setCreatedTransactionId(jsonObject.getInt("transaction_id"));
                        new getProductInfo().execute();
                        break;
                    case PURCHASE_STATUS.TRANSACTION_FAILED:
                        resultIntent = new Intent();
                        resultIntent.putExtra(PURCHASE_INTENT.RESULT_TYPE, PURCHASE_INTENT.ResultType.RESULT_SERVER_ERROR);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        break;

                }


            } catch (JSONException ex) {
                ex.printStackTrace();
                Intent intent = new Intent();
                intent.putExtra(PURCHASE_INTENT.RESULT_TYPE, PURCHASE_INTENT.ResultType.RESULT_CONNECTION_ERROR);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only the first check shows the purchase waiting screen here; after the web view,
            // onActivityResult has already shown the result variant.
            if (!fromWebResult) {
                Bundle bundle = new Bundle();
                bundle.putString(PURCHASE_INTENT.WAITING_TYPE, PURCHASE_INTENT.WAITING_TYPE_PURCHASE);
                showStep(WAITING, bundle);
            }
        }
    }
}
