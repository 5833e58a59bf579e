/*
 * Holds the network and display helpers shared by the ad screens and the service. getAd and
 * set_viewed each send a blocking form POST with a new OkHttpClient and return the response body
 * as text, so they must run off the main thread. AdService calls getAd on its worker thread, and
 * open_url calls set_viewed in doInBackground. getDensity picks the image folder used to build
 * cover URLs. open_url shows a progress bar, reports the view, then on the main thread opens the
 * ad URL if the server answered OK, and it finishes the ad activity on every path.
 */
package com.melledex.Avazegar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdHelper {

    private final static String TAG = "adsdk_tag";
    private String ad_type;
    private Activity activity;
    private String package_name;

    /**
     * Posts the ad_type and package form fields to the get-ad endpoint. Network failures throw
     * IOException to the caller, and the body is returned whatever the HTTP status.
     */
    @NonNull
    public static String getAd(String packageName, String adType) throws IOException {
        OkHttpClient client = new OkHttpClient();

        RequestBody requestBody = new FormBody.Builder()
                .add("ad_type", adType)
                .add("package", packageName)
                .build();

        Request request = new Request.Builder()
                .url(Constant.URL.GET_AD)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Maps the display density factor to a folder segment with a slash on each side, using exact
     * float comparison. 0.75 and 1.0 give mdpi, 1.5 gives hdpi, 2.0 gives xhdpi, and 3.0 or any
     * other value, such as 2.625 or 4.0, falls back to xxhdpi.
     */
    public static String getDensity(Context context) {
        float dpi = context.getResources().getDisplayMetrics().density;

        String density = "/xxhdpi/";

        if (dpi == 0.75f) {
            density = "/mdpi/";
        }

        if (dpi == 1f) {
            density = "/mdpi/";
        }

        if (dpi == 1.5f) {
            density = "/hdpi/";
        }

        if (dpi == 2f) {
            density = "/xhdpi/";
        }

        if (dpi == 3f) {
            density = "/xxhdpi/";
        }

        return density;
    }

    /**
     * Sends only the ad id, under the same key the ad JSON uses, to the viewed endpoint.
     */
    public static String set_viewed(String adId) throws IOException {
        OkHttpClient client = new OkHttpClient();

        RequestBody requestBody = new FormBody.Builder()
                .add(Constant.JSON.AD_ID, adId)
                .build();

        Request request = new Request.Builder()
                .url(Constant.URL.SET_VIEWED)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    public static class open_url extends AsyncTask<Void, Integer, Integer> {

        /**
         * Result codes passed from doInBackground to onPostExecute; because they are final ints
         * with constant initialisers, they can be used as switch case labels.
         */
        final int resultOk = 10;
        final int resultFailed = 11;
        final int resultError = 12;

        Activity activity;

        String adId;
        ProgressBar progressBar;
        String webUrl;


        public open_url(String ad_id, String url, ProgressBar progressBar, Activity activity) {
            this.adId = ad_id;
            this.webUrl = url;
            this.progressBar = progressBar;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Starts as the error code, so a status that is neither OK nor failed, or any caught
            // exception, yields resultError.
            Integer res = resultError;
            try {

                String response;

                response = AdHelper.set_viewed(adId);

                JSONObject object = new JSONObject(response);

                switch (object.getString(Constant.JSON.SET_VIEWED.STATUS)) {

                    case Constant.JSON.SET_VIEWED.STATUS_OK:
                        res = resultOk;
                        break;

                    case Constant.JSON.SET_VIEWED.STATUS_FAILED:
                        res = resultFailed;
                        break;
                }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                res = resultError;

            } catch (IOException e) {
                e.printStackTrace();
                res = resultError;

            } catch (JSONException e) {
                e.printStackTrace();
                res = resultError;
            }

            return res;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Only resultOk opens the URL, using an ACTION_VIEW intent; the other cases just
            // finish. The finish after the switch runs on every path, so the activity closes
            // whatever the result, including when no app can handle the URL.
            switch (result) {

                case resultOk:

                    try {
                        Uri webAddress = Uri.parse(webUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webAddress);
                        activity.startActivity(intent);
                        activity.finish();

                    } catch (ActivityNotFoundException e) {
                        activity.finish();
                        e.printStackTrace();
                    }
                    break;

                case resultFailed:
                    activity.finish();

                    break;

                case resultError:
                    activity.finish();

                    break;
            }
            activity.finish();

        }
    }

}
