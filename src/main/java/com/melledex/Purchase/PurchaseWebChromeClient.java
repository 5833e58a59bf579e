/*
 * Forwards WebView load progress, from 0 to 100, to a ProgressListener, which
 * ActivityPurchaseWebview uses to drive its progress bar.
 */
package com.melledex.Purchase;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PurchaseWebChromeClient extends WebChromeClient {

    private ProgressListener mListener;

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }

    public PurchaseWebChromeClient(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is called before the superclass and must be non-null.
        mListener.onUpdateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
