// Small stand-in for the update-app library (com.vector.update_app), written for this project.
// Checks the update URL through the app's HttpManager and downloads/installs through DownloadService.
package com.vector.update_app;

import android.app.Activity;

import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * new UpdateAppManager.Builder().setActivity(a).setHttpManager(h).setUpdateUrl(u)....build()
 * .checkNewApp(callback). The library's own dialog, notification and top picture are not drawn:
 * the app shows its own dialog from hasNewApp, so those builder settings are accepted only.
 */
public class UpdateAppManager {

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean isPost;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        isPost = builder.isPost;
    }

    /**
     * Calls onBefore, asks the HttpManager for the update URL (POST when setPost(true), else
     * GET), then on the reply calls onAfter and parseJson, and hasNewApp when the bean says
     * update "Yes". A failed request or a bean without an update ends after onAfter.
     */
    public void checkNewApp(final UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBefore();
        Map<String, String> params = new HashMap<>();
        HttpManager.Callback reply = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                UpdateAppBean bean;
                try {
                    bean = callback.parseJson(result);
                } catch (RuntimeException e) {
                    return;
                }
                if (bean != null && bean.isUpdate()) {
                    updateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
            }
        };
        if (isPost) {
            httpManager.asyncPost(updateUrl, params, reply);
        } else {
            httpManager.asyncGet(updateUrl, params, reply);
        }
    }

    /** Downloads the APK of the update found by checkNewApp, reporting to callback, then installs it. */
    public void download(DownloadService.DownloadCallback callback) {
        if (updateApp == null) {
            if (callback != null) {
                callback.onError("no update to download");
            }
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        DownloadService.download(activity.getApplicationContext(), httpManager, updateApp, new File(dir, "update"), callback);
    }

    /** Downloads and installs without reporting progress. */
    public void download() {
        download(null);
    }

    public static class Builder {

        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean isPost;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean isPost) {
            this.isPost = isPost;
            return this;
        }

        /** Accepted; no download dialog is drawn here. */
        public Builder hideDialogOnDownloading() {
            return this;
        }

        /** Accepted; no update dialog (and so no top picture) is drawn here. */
        public Builder setTopPic(int topPic) {
            return this;
        }

        /** Accepted; no progress notification is shown here. */
        public Builder dismissNotificationProgress() {
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new IllegalStateException("setActivity, setHttpManager and setUpdateUrl are required");
            }
            return new UpdateAppManager(this);
        }
    }
}
