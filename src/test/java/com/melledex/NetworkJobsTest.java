/*
 * End-to-end tests of the ad, update and purchase flows against the servers that StandIns.start()
 * brings up before each test. Robolectric does not run what the app starts, so each test plays the
 * host. It takes started services and activities from the shadow application's queues in order and
 * builds each one by hand. Network, image and download work runs on background threads and posts
 * back to the main looper. until() polls a condition while advancing that looper, and the helpers
 * untilShown and untilFinishing wrap it for the common waits. The purchase helpers share the
 * ActivityPurchase instance and its created transaction id across the payment page and the status
 * check.
 */
package com.melledex;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ellatro.chilan.MainActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.melledex.Avazegar.ActivityAdsAppWithDetail;
import com.melledex.Avazegar.ActivityAdsFullscreenBanner;
import com.melledex.Avazegar.AdService;
import com.melledex.Purchase.ActivityPurchase;
import com.melledex.Purchase.ActivityPurchaseWebview;
import com.melledex.Update.ActivityUpdate;
import com.melledex.Update.UpdateCheck;
import com.melledex.Update.UpdateService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.Shop;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Ads, update and purchase, against the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /**
     * The shadow of this application records every started service and activity; tests drain those
     * queues in the order the app filled them.
     */
    private Application app;

    @Before
    public void setUp() {
        // Called before every test, so each test has the servers running without its own setup.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void adAfterFirstStart() throws Exception {
        // The first MainActivity start must queue no service.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        // A second start queues AdService, which runService then checks and runs.
        Robolectric.buildActivity(MainActivity.class).setup();
        runService(AdService.class);
        // The ad activity's class is read from the intent, because the service picks either the
        // full-screen banner or the app-with-detail layout.
        Intent shown = shadowOf(app).getNextStartedActivity();
        final Activity ad = Robolectric.buildActivity(
                Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup().get();
        boolean banner = ad instanceof ActivityAdsFullscreenBanner;
        // The image to wait for has a different id in each layout.
        final ImageView image = ad.findViewById(banner ? R.id.iv : R.id.iv_icon);

        // Back during the countdown does not close the ad; it shows a toast made from the
        // remaining-time text.
        ad.onBackPressed();
        String left = text(ad, R.id.tv_timer);
        // The remaining time shown must be between 1 and 5 seconds.
        assertTrue(left.matches("[1-5] ثانیه"));
        assertEquals(left + " دیگر صبر کنید", ShadowToast.getTextOfLatestToast());
        // Waits until the image loader, working off the main thread, has set a drawable.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // Five seconds of looper time end the countdown, and the ViewSwitcher then shows its
        // second child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ((ViewSwitcher) ad.findViewById(R.id.vs)).getDisplayedChild());

        // Clicking the banner image, or the button in the detail layout, finishes the ad and opens
        // its link.
        ad.findViewById(banner ? R.id.iv : R.id.tv_btn).performClick();
        untilFinishing(ad);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link must be ad_info.web_url from the AD_JSON extra the service passed in.
        assertEquals(new JSONObject(shown.getStringExtra("AD_JSON")).getJSONObject("ad_info").getString("web_url"),
                link.getDataString());
    }

    @Test
    public void adErrors() throws Exception {
        // For this package and type, the service runs but starts no ad activity.
        new AdService().start(app, "com.example.noads", "all_fullscreen");
        runService(AdService.class);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A hand-built AD_JSON with ad_id 999 and a market link, passed straight to the detail
        // activity.
        Intent unknown = new Intent(app, ActivityAdsAppWithDetail.class).putExtra("AD_JSON", "{\"ad_id\":\"999\",\"ad_info\":"
                + "{\"cover\":\"cover-102.png\",\"icon\":\"https://www.adserver.example/agahi/assets/icon-102.png\","
                + "\"icon_gravity\":\"left\",\"header\":\"h\",\"details\":\"d\",\"button_type\":\"b\",\"web_url\":\"market://x\"}}");
        Activity ad = Robolectric.buildActivity(ActivityAdsAppWithDetail.class, unknown).setup().get();
        ad.findViewById(R.id.tv_btn).performClick();
        untilFinishing(ad);
        // The click still finishes the activity, yet no link activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateDownloadedAndInstalled() throws Exception {
        // Removing any earlier file makes the size check after the download prove that this run
        // wrote it.
        File apk = new File(FileDownloadUtils.getDefaultSaveRootPath(), "chilan-15.apk");
        apk.delete();
        // Installed version 14 is offered the update saved as chilan-15.apk; with 15 (further
        // down) nothing is shown.
        new UpdateCheck("8", 14, app).start();
        runService(UpdateService.class);
        Activity update = Robolectric.buildActivity(ActivityUpdate.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("نگارش ۱.۵ چیلان: پنهان کردن سریع‌تر پوشه‌ها و رفع چند اشکال",
                text(update, R.id.tv_dialog_description));

        // The positive button starts the download. FileDownloader starts its service
        // asynchronously, so the test peeks, which leaves the intent in the queue for
        // getNextStartedService.
        update.findViewById(R.id.tv_dialog_positive).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloadService.SharedMainProcessService.class.getName(), service.getComponent().getClassName());
        // Started services are not run by Robolectric, so the download service is created and
        // started here with flags 0 and start id 1.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        untilFinishing(update);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().matches("content://com\\.ellatro\\.chilan\\.provider/.*/chilan-15\\.apk"));
        // A non-empty file shows the download finished before the install intent was sent.
        assertTrue(apk.length() > 0);

        // Once the installed version is 15, the check starts no activity.
        new UpdateCheck("8", 15, app).start();
        runService(UpdateService.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void purchase() throws Exception {
        // Three runs on fresh ActivityPurchase instances: back on the payment page without paying,
        // a paid transaction, and an app code the flow fails on.
        ActivityPurchase buyer = startPurchase("chilan_pro", "h3-imei-1");
        Activity page = paymentPage(buyer);
        page.onBackPressed();
        // Back on the page raises a dialog; the later status check still reports a canceled
        // purchase, since this transaction was never marked paid.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("RESULT_PURCHASE_CANCELED", verify(buyer, page).getStringExtra("result_type"));

        buyer = startPurchase("chilan_pro", "h3-imei-1");
        page = paymentPage(buyer);
        // Marks the current transaction paid and returns the code that must come back as
        // result_code.
        String pref = Shop.markPaid(buyer.getCreatedTransactionId());
        Intent result = verify(buyer, page);
        assertEquals("RESULT_SUCCESS", result.getStringExtra("result_type"));
        assertEquals(pref, result.getStringExtra("result_code"));

        // This run never reaches the payment page; it finishes with a server error result.
        buyer = startPurchase("no_such_app", "h3-imei-1");
        untilFinishing(buyer);
        assertEquals("RESULT_SERVER_ERROR", shadowOf(buyer).getResultIntent().getStringExtra("result_type"));
    }

    // ---- helpers

    private void runService(Class<? extends IntentService> cls) {
        // Takes the next queued service and checks its class. If nothing was queued the intent is
        // null and this throws.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // handleIntent runs onHandleIntent on the test thread, so whatever the service starts is
        // queued before this returns.
        Robolectric.buildIntentService(cls, intent).create().handleIntent();
    }

    /**
     * The three extras are app_code, app_code_parent fixed to "chilan", and imei.
     */
    private ActivityPurchase startPurchase(String appCode, String imei) {
        Intent intent = new Intent(app, ActivityPurchase.class).putExtra("app_code", appCode)
                .putExtra("app_code_parent", "chilan").putExtra("imei", imei);
        return Robolectric.buildActivity(ActivityPurchase.class, intent).setup().get();
    }

    // Waiting, product info, mobile number (a short one refused): the payment page of the transaction.
    private Activity paymentPage(final ActivityPurchase buyer) throws Exception {
        // 400 ms of looper time shows the waiting dialog before the server answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("در حال ارتباط با سرور", text(buyer, R.id.tv_dialog_description));
        untilShown(buyer, R.id.tv_info);
        // The price shown is the server amount after the rials-to-tomans rule: one digit dropped,
        // then grouped.
        assertEquals("شما قصد خرید نسخه کامل چیلان به مبلغ \"25,000\" تومان را دارید", text(buyer, R.id.tv_info));
        buyer.findViewById(R.id.tv_btn).performClick();
        untilShown(buyer, R.id.et_mobile_number);
        EditText mobile = buyer.findViewById(R.id.et_mobile_number);
        // A 7-digit number is refused with an error on the field; the 11-digit one then goes
        // through.
        mobile.setText("0912123");
        buyer.findViewById(R.id.tv_btn).performClick();
        assertEquals("شماره موبایل ناقص است", mobile.getError().toString());
        mobile.setText("09121234567");
        buyer.findViewById(R.id.tv_btn).performClick();

        // The buyer starts the payment page for a result; the page is built from that recorded
        // intent.
        Intent intent = shadowOf(buyer).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(ActivityPurchaseWebview.class, intent).setup().get();
        assertEquals("https://shop.example/payment/test_pay/pay.php?t=" + buyer.getCreatedTransactionId() + "&mobile=09121234567",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        return page;
    }

    // The browser reaches verify.php; the page's result goes back to the buyer, who asks the status again.
    private Intent verify(ActivityPurchase buyer, Activity page) throws Exception {
        WebView web = page.findViewById(R.id.web_view);
        // Pretends the browser reached verify.php for this transaction; the page's WebViewClient
        // must then finish the page.
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://shop.example/payment/test_pay/verify.php?t=" + buyer.getCreatedTransactionId(), null);
        assertTrue(page.isFinishing());
        // Hands the page's result code and intent back to the buyer, as the framework would when
        // the page finishes.
        shadowOf(buyer).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        untilFinishing(buyer);
        // The buyer finishes after checking the status again; its result carries result_type and,
        // on success, result_code.
        return shadowOf(buyer).getResultIntent();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the view exists, for screens that change layout after a server reply.
     */
    private static void untilShown(final Activity activity, final int id) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
    }

    /**
     * Waits for finish(); activities here close themselves after background work completes.
     */
    private static void untilFinishing(final Activity activity) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    // Background threads (OkHttp, Picasso, FileDownloader) post to the main looper: advance it in small steps.
    private static void until(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 10 ms real sleep plus 50 ms looper time, that is about 10 s of wall
        // time and 50 s of looper time. The condition is checked first, so one that is already
        // true returns at once.
        for (int i = 0; i < 1000; i++) {
            if (condition.call())
                return;
            Thread.sleep(10);
            // The real sleep lets background threads post their work; idleFor then runs it and any
            // delayed tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Reached only when the condition never turns true within the rounds.
        fail("timed out");
    }
}
