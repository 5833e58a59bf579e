/*
 * Shows an update dialog built from the extras that UpdateService supplies. When the user
 * confirms, it downloads the new APK with FileDownloader and hands the saved file to AAHelper for
 * installation. onCreate reads the extras and wires both buttons, and the positive button calls
 * startDownload. startDownload flips the ViewSwitcher to its progress view and starts a task whose
 * listener drives the progress bar and the status text. The save path built in startDownload and
 * the path checked in completed are both derived from the link's file name, so the two must stay
 * in step.
 */
package com.melledex.Update;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AAHelper;
import com.melledex.Constants.Values;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class ActivityUpdate extends AppCompatActivity {
    private final static String TAG = "melledex2";

    AATextView positiveButton, negativeButton, percentText, descriptionText;
    String newVersionName, updateDescription, downloadLink;
    ProgressBar progressBar;
    /**
     * A value of 1 marks a forced update. Any other value, including the 0 that getInt returns
     * when the extra is missing, lets the user dismiss the dialog.
     */
    int isForced;
    ViewSwitcher viewSwitcher;


    /**
     * Each call builds a new listener, and every callback reaches into the views that initViews
     * assigned. Those views must therefore exist before any download starts.
     */
    private FileDownloadLargeFileListener downloadFileListener() {
        return new FileDownloadLargeFileListener() {
            // Download finished: install the saved apk if it exists
            @Override
            protected void completed(BaseDownloadTask task) {
                progressBar.setIndeterminate(false);

                // This rebuilds the same path that startDownload passed to setPath: the default
                // save root plus the file name taken from the URL.
                String filePath = AAHelper.get_file_name(task.getUrl());
                File apkFile = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + filePath);

                // If the file is not found, nothing is installed and the dialog stays open on the
                // progress view.
                if (apkFile.exists()) {
                    AAHelper.install_apk(apkFile);
                    finish();
                }
            }


            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Until the task reports real byte counts, the bar spins and a waiting message
                // replaces the size text.
                progressBar.setIndeterminate(true);
                percentText.setText("در حال آماده\u200cسازی");
            }


            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }


            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progressBar.setIndeterminate(true);
            }


            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progressBar.setIndeterminate(false);
            }


            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Only a toast is shown here. The dialog stays on the progress view with whatever
                // progress was last drawn.
                AAHelper.showToast("خطایی در دانلود رخ داد", ActivityUpdate.this, ActivityUpdate.this);
            }


            @Override
            protected void started(BaseDownloadTask task) {
                progressBar.setIndeterminate(false);
            }


            // Download progress: update the bar and the "done/total" text
            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Float division keeps the fraction before it is scaled to a percentage. For
                // example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                progressBar.setProgress((int) ((float) soFarBytes / totalBytes * 100));
                // Shows the downloaded and total sizes as "so-far/total", each formatted by
                // AAHelper.convert_bytes.
                percentText.setText(AAHelper.convert_bytes(soFarBytes, true) + "/" + AAHelper.convert_bytes(totalBytes, true));
                progressBar.setIndeterminate(false);
            }


            @Override
            protected void warn(BaseDownloadTask task) {
            }


            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }


            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }
        };
    }


    /**
     * This must run after setContentView, because every field is looked up in the inflated layout.
     */
    void initViews() {
        percentText = findViewById(R.id.tv_percent);
        descriptionText = findViewById(R.id.tv_dialog_description);
        negativeButton = findViewById(R.id.tv_dialog_negative);
        positiveButton = findViewById(R.id.tv_dialog_positive);
        viewSwitcher = findViewById(R.id.vs);
        progressBar = findViewById(R.id.progress);
    }


    void startDownload() {
        // Moves the switcher to its next child, the progress view, before the download begins.
        viewSwitcher.showNext();
        descriptionText.setText("در حال دریافت واپسین نگارش ، شکیبا باشید !");

        // Saves the file under FileDownloader's default root, named after the last part of the
        // link.
        FileDownloader.getImpl().create(downloadLink)
                .setPath(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + AAHelper.get_file_name(downloadLink))
                .setListener(downloadFileListener()).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_util);

        // The dialog-style window fills the screen width, and its height wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initViews();

        Bundle bundle = getIntent().getExtras();
        // Without extras, the description stays empty and neither button gets a listener.
        if (bundle != null) {

            newVersionName = bundle.getString(Values.Update.INTENT_NEW_VERSION_NAME);
            updateDescription = bundle.getString(Values.Update.INTENT_UPDATE_DESC);
            downloadLink = bundle.getString(Values.Update.INTENT_UPDATE_DL_LINK);
            isForced = bundle.getInt(Values.Update.INTENT_UPDATE_IS_FORCED);

            descriptionText.setText(updateDescription);
            descriptionText.setMovementMethod(new ScrollingMovementMethod());

            // Handle Forced Updates
            if (isForced == 1) {
                // For a forced update, outside taps are ignored and the cancel button is removed.
                // The user's only way forward is the download.
                setFinishOnTouchOutside(false);
                negativeButton.setVisibility(View.GONE);
            }

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDownload();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        // Back button is ignored so the update screen cannot be dismissed this way
    }
}
