/*
 * Shows an app-with-detail ad built from the JSON string that arrives in the launching intent's
 * extras under the AD_JSON key. onCreate inflates the layout, looks up the views, wires the
 * listeners, binds the JSON and then starts a five-second countdown; if there are no extras it
 * finishes at once. bindAdData stores the ad id and the target URL in fields. The button listener
 * later hands those fields to AdHelper.open_url, which reports the view to the server and opens
 * the URL. Back presses are swallowed with a toast until the countdown's onFinish sets
 * timerFinished and flips the view switcher.
 */
package com.melledex.Avazegar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AAHelper;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsAppWithDetail extends AppCompatActivity {

    private static final String TAG = "adsdk_tag";

    AATextView headerText, detailsText, buttonText, timerText;
    ImageView coverImage, iconImage;

    ViewSwitcher viewSwitcher;

    LinearLayout closeLayout;

    ProgressBar progressBar;

    String adId, webUrl;

    /**
     * Set only by the countdown's onFinish; onBackPressed refuses to leave until this is true.
     */
    boolean timerFinished = false;

    /**
     * Holds the last value from onTick so onBackPressed can show the whole seconds left; it is 0
     * before any tick.
     */
    long remainingMillis = 0;

    /**
     * Expects an object with an ad id and an info object. A missing key throws JSONException,
     * which is logged and finishes the activity, while fields set before the failure keep their
     * values.
     */
    void bindAdData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            adId = object.getString(Constant.JSON.AD_ID);
            JSONObject info = object.getJSONObject(Constant.JSON.AD_INFO);

            // The cover URL is the base image URL, then the density folder from getDensity, then
            // the cover path; on a 2.0-density screen this is BASE_IMAGE_URL + "/xhdpi/" + cover.
            Picasso.with(this).load(Constant.URL.BASE_IMAGE_URL + AdHelper.getDensity(this) + info.getString(Constant.JSON.APP_WITH_DETAIL.COVER)).into(coverImage);

            // Unlike the cover, the icon value is loaded as a complete URL with no prefix.
            Picasso.with(this).load(info.getString(Constant.JSON.APP_WITH_DETAIL.ICON)).into(iconImage);

            // Only left and right change the anchor gravity; any other value, such as center,
            // keeps the gravity set in the layout. The cast requires the icon's parent to be a
            // CoordinatorLayout.
            switch (info.getString(Constant.JSON.APP_WITH_DETAIL.ICON_GRAVITY)) {

                case "left":
                    ((CoordinatorLayout.LayoutParams) iconImage.getLayoutParams()).anchorGravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;

                case "right":
                    ((CoordinatorLayout.LayoutParams) iconImage.getLayoutParams()).anchorGravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
            }

            headerText.setText(info.getString(Constant.JSON.APP_WITH_DETAIL.HEADER));
            detailsText.setText(info.getString(Constant.JSON.APP_WITH_DETAIL.DETAILS));
            buttonText.setText(info.getString(Constant.JSON.APP_WITH_DETAIL.BUTTON_TYPE));

            webUrl = info.getString(Constant.JSON.APP_WITH_DETAIL.URL);

        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    void initViews() {

        headerText = findViewById(R.id.tv_header);
        detailsText = findViewById(R.id.tv_details);
        buttonText = findViewById(R.id.tv_btn);

        timerText = findViewById(R.id.tv_timer);

        viewSwitcher = findViewById(R.id.vs);

        closeLayout = findViewById(R.id.ll_close_ad);

        coverImage = findViewById(R.id.iv_cover);
        iconImage = findViewById(R.id.iv_icon);

        progressBar = findViewById(R.id.progress);
    }

    void setListeners() {
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the progress bar and this activity to the task, which shows the bar,
                // reports the view, opens the URL when the server accepts it and finishes this
                // activity.
                new AdHelper.open_url(adId, webUrl, progressBar, ActivityAdsAppWithDetail.this).execute();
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
     * Runs for 5000 ms with a tick each 1000 ms. Each tick shows millisUntilFinished / 1000 with a
     * fixed suffix, so the count is truncated: 4999 ms shows 4. onFinish shows the switcher's next
     * child and unlocks back navigation.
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
     * Until the timer ends, back shows a toast with the seconds left instead of closing; the close
     * layout's listener calls finish directly and does not check the timer.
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
        setContentView(R.layout.activity_ads_app_with_detail);

        initViews();
        setListeners();

        // The countdown starts only after binding, so it runs even if binding already called
        // finish.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            bindAdData(bundle.getString(Constant.Intent.AD_JSON));
            startCountdown();
        } else {
            finish();
        }

    }
}
