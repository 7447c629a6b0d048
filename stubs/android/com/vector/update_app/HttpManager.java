// Small stand-in for the update-app library (com.vector.update_app), written for this project.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

/** The network the update manager uses; the app supplies it. Implementations call back on the main thread. */
public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into the file fileName inside the directory path. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /** progress runs from 0 to 1; total is the size in bytes, or -1 when the server gives none. */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
