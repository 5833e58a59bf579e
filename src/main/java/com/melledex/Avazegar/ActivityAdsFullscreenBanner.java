/*
 * Shows a full-screen image ad whose JSON arrives in the launching intent under the AD_JSON key,
 * with the same flow as the app-with-detail screen but a single image. onCreate finds the views,
 * sets the listeners, binds the JSON and starts a five-second countdown, or finishes if there are
 * no extras. Tapping the image passes the stored ad id and URL to AdHelper.open_url. Back presses
 * are blocked with a toast until the countdown ends and switches the view.
 */
package com.melledex.Avazegar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AAHelper;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsFullscreenBanner extends AppCompatActivity {

    private static final String TAG = "adsdk_tag";

    ImageView imageView;

    ViewSwitcher viewSwitcher;

    FrameLayout closeLayout;

    ProgressBar progressBar;

    AATextView timerText;

    String adId, webUrl;

    /**
     * Defaults to false and is set true only in the countdown's onFinish, which is the flag
     * onBackPressed checks.
     */
    boolean timerFinished;

    long remainingMillis = 0;


    /**
     * Reads the ad id and the info object's image and URL; a missing key logs the exception and
     * finishes the activity.
     */
    void bindAdData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            adId = object.getString(Constant.JSON.AD_ID);
            JSONObject ad_info = object.getJSONObject(Constant.JSON.AD_INFO);

            Log.d(TAG, "set_data: " + ad_info.getString(Constant.JSON.FULLSCREEN_BANNER.IMAGE));
            // The image value is loaded as given, without the density folder that the detail ad
            // adds to its cover.
            Picasso.with(this).load(ad_info.getString(Constant.JSON.FULLSCREEN_BANNER.IMAGE)).into(imageView);

            webUrl = ad_info.getString(Constant.JSON.FULLSCREEN_BANNER.URL);
            Log.d(TAG, "set_data: " + webUrl);

        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    void initViews() {

        imageView = findViewById(R.id.iv);

        progressBar = findViewById(R.id.progress);

        closeLayout = findViewById(R.id.fl_close);

        viewSwitcher = findViewById(R.id.vs);

        timerText = findViewById(R.id.tv_timer);

    }

    void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AdHelper.open_url(adId, webUrl, progressBar, ActivityAdsFullscreenBanner.this).execute();
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Five seconds in one-second ticks. Each tick saves the remaining time for onBackPressed and
     * shows whole seconds, so 3200 ms shows 3.
     */
    void startCountdown() {
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                timerText.setText(millisUntilFinished / 1000 + " \u062b\u0627\u0646\u06cc\u0647");

            }

            @Override
            public void onFinish() {
                viewSwitcher.showNext();
                timerFinished = true;
            }
        }.start();
    }

    /**
     * The toast shows remainingMillis / 1000, which reads 0 if back is pressed before any tick.
     */
    @Override
    public void onBackPressed() {
        if (timerFinished) {
            super.onBackPressed();
        } else {
            AAHelper.showToast((remainingMillis / 1000) + " \u062b\u0627\u0646\u06cc\u0647 \u062f\u06cc\u06af\u0631 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f", this, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_fullscreen_banner);

        initViews();
        setListeners();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bindAdData(bundle.getString(Constant.Intent.AD_JSON));
            startCountdown();
        } else {
            finish();
        }
    }
}
