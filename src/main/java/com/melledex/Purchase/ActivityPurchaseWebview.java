/*
 * Hosts a payment page in a WebView and reports back to its caller through setResult with a
 * FINISH_TYPE extra. onCreate reads the pay id and mobile number from the intent, builds the
 * close-confirmation dialog, binds views and loads the page. The WebViewClient updates the address
 * text, HTTPS icon and progress bar, while PurchaseWebChromeClient feeds load progress into
 * onUpdateProgress. The activity finishes when the user confirms the dialog or when navigation
 * reaches the verify page.
 */
package com.melledex.Purchase;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melledex.Dialog.AADialog;
import com.melledex.R;

public class ActivityPurchaseWebview extends AppCompatActivity implements AADialog.positiveListener, PurchaseWebChromeClient.ProgressListener {
    private static final String TAG = "UtilLibrary";
    Toolbar toolbar;
    TextView addressText;
    ImageView favIcon;
    WebView webView;
    int payId;
    String userMobile;
    AADialog dialog;
    /**
     * True only between onStart and onStop; the delayed progress-bar hide checks it, so that task
     * does nothing once the activity has stopped.
     */
    boolean pageStarted = false;

    ProgressBar progressBar;

    @Override
    public void AADialogClicks(View positive, View negative, int NumberOfButton) {
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // FINISHED_BY_USER lets the caller tell a user close apart from
                // FINISHED_BY_BROWSER, since both return RESULT_OK.
                intent.putExtra("FINISH_TYPE", "FINISHED_BY_USER");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    void loadPurchasePage(int payId) {
        // Cache and history are cleared before loading so no earlier payment session's pages are
        // reused or reachable by back navigation.
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new PurchaseWebChromeClient(this));
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Forces the bar to full, then hides it 400 ms later, but only if the activity is
                // still started; a stopped activity leaves the bar as it is.
                progressBar.setProgress(100);
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (pageStarted) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 400);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                addressText.setText(url);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                if (url.contains("https")) {
                    favIcon.setVisibility(View.VISIBLE);
                } else {
                    favIcon.setVisibility(View.GONE);
                }
                // Navigation to the verify page ends the activity with FINISHED_BY_BROWSER;
                // checking in onPageStarted closes it as soon as that load begins, before the page
                // renders.
                if (url.contains("https://shop.example/payment/test_pay/verify.php")) {
                    Intent intent = new Intent();
                    intent.putExtra("FINISH_TYPE", "FINISHED_BY_BROWSER");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPurchaseWebview.this);
                builder.setMessage("خطایی در ارتباط SSL با بانک رخ داده است");
                builder.setNegativeButton("بیخیال", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();

                dialog.show();

            }
        });

        // The mobile number is URL-encoded into the query string, while payId is appended as a
        // plain integer, so payId 25 gives t=25.
        webView.loadUrl("https://shop.example/payment/test_pay/pay.php?t=" + payId + "&mobile=" + Uri.encode(userMobile));
    }

    void bindViews() {
        addressText = findViewById(R.id.tv_address);
        favIcon = findViewById(R.id.iv_fav_icon);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void onBackPressed() {
        // Back never navigates the WebView history; it always opens the confirmation dialog, whose
        // positive button finishes the activity.
        dialog.createDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_webview_util);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras payId stays 0 and userMobile stays null, and the page is still loaded
            // with those values.
            payId = bundle.getInt("JSON_PAY_ID");
            userMobile = bundle.getString("USER_MOBILE_NUMBER");
            Log.d(TAG, "onCreate: ");
        }

        dialog = new AADialog(this, this, this,
                "بستن صفحه خرید",
                "آیا می\u200cخواهید صفحه پرداخت بسته شود",
                "بستن صفحه", "ادامه خرید",
                1);
        // Views are bound before loadPurchasePage because its WebViewClient callbacks use
        // addressText, favIcon and progressBar.
        bindViews();
        loadPurchasePage(payId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        pageStarted = false;
    }

    @Override
    public void onUpdateProgress(int progressValue) {
        progressBar.setProgress(progressValue);
    }
}
