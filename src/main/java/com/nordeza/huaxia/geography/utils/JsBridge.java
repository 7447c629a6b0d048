/*
 * Exposes two JavaScript-callable methods to a WebView page; both forward the success flag to the
 * same FinishCallback, so the Java side cannot tell which one fired.
 */
package com.nordeza.huaxia.geography.utils;

import android.webkit.JavascriptInterface;

public class JsBridge {
    public interface FinishCallback {
        void onFinished(boolean success);
    }

    public FinishCallback callback;

    @JavascriptInterface
    public void finishScroll(boolean success) {
        if (callback != null)
            callback.onFinished(success);
    }

    /**
     * 支付完成回调函数,无论成功与否
     */
    @JavascriptInterface
    public void payFinish(boolean success) {
        if (callback != null)
            callback.onFinished(success);

    }

    public void setCallback(FinishCallback callback) {
        this.callback = callback;
    }
}
