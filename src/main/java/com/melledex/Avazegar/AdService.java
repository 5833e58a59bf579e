/*
 * Fetches an ad for a package on an IntentService worker thread and opens the matching ad screen.
 * start builds an intent with ACTION_RUN and the package and ad-type extras. onHandleIntent
 * accepts only that action and calls get_ad, which posts to the server through AdHelper.getAd and
 * switches on the returned ad_type. The full response string, not just its info object, is
 * forwarded to the chosen activity under AD_JSON.
 */
package com.melledex.Avazegar;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService extends IntentService {

    private static final String TAG = "adsdk_tag";

    private static final String ACTION_RUN = "com.avazegar.action.RUN";

    /**
     * The disable and server_error types are only logged, and any other value, including
     * all_fullscreen, matches no case and does nothing. IO and JSON failures are logged and
     * swallowed, so a bad response ends the request without showing anything.
     */
    private void get_ad(String packageName, String adType) {

        try {
            String response = AdHelper.getAd(packageName, adType);

            JSONObject object = new JSONObject(response);
            switch (object.getString(Constant.JSON.AD_TYPE)) {

                case Constant.AD_TYPE.APP_WITH_DETAIL:
                    launchAppWithDetail(response);
                    break;

                case Constant.AD_TYPE.DISABLE:
                    Log.e(Constant.TAG, "ad is not available for this app");
                    break;

                case Constant.AD_TYPE.FULLSCREEN_BANNER:
                    launchFullscreenBanner(response);
                    break;

                case Constant.AD_TYPE.SERVER_ERROR:
                    Log.e(Constant.TAG, "known error in receiving data");
                    break;
            }

        } catch (IOException e) {
            Log.e(Constant.TAG, "unknown error in receiving data : " + e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e(Constant.TAG, "unknown error in receiving data : " + e);
            e.printStackTrace();
        }

    }

    void launchAppWithDetail(String adJsonString) {
        Intent intent = new Intent(this, ActivityAdsAppWithDetail.class);
        // NEW_TASK is needed because the activity is started from a service context, which has no
        // task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.Intent.AD_JSON, adJsonString);
        startActivity(intent);

    }
    void launchFullscreenBanner(String adJsonString) {
        Intent intent = new Intent(this, ActivityAdsFullscreenBanner.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.Intent.AD_JSON, adJsonString);
        startActivity(intent);
    }
    public AdService() {
        super("AdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            final String action = intent.getAction();
            if (ACTION_RUN.equals(action)) {
                get_ad(intent.getStringExtra(Constant.Intent.INTENT_PACKAGE), intent.getStringExtra(Constant.Intent.INTENT_AD_TYPE));
            }
        }
    }

    /**
     * An instance method, so callers need an AdService object to call it. It only sends the
     * intent; the work runs later in onHandleIntent.
     */
    public void start(Context context, String packageName, String adType) {
        final Intent intent = new Intent(context, AdService.class);
        intent.setAction(ACTION_RUN);
        intent.putExtra(Constant.Intent.INTENT_PACKAGE, packageName);
        intent.putExtra(Constant.Intent.INTENT_AD_TYPE, adType);
        context.startService(intent);
    }

}
