// Small stand-in for ShareSDK (cn.sharesdk), written for this project.
// Plain stand-in: the QQ/Weibo/WeChat sign-in services cannot be reached here; a test supplies the profile.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * One sign-in platform. showUser completes on the main thread: with onComplete(this,
 * ACTION_USER_INFOR, profile) when a profile was registered for this platform's name through
 * ShareSDK.setUserProfile (getDb() then returns it), otherwise with onCancel(this, ACTION_USER_INFOR).
 */
public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in if needed and fetches the user's profile; account may be null for the signed-in user. */
    public void showUser(String account) {
        // Posting to the main looper makes listeners run on the UI thread in this stub, whereas
        // the real ShareSDK delivers PlatformActionListener callbacks on a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformDb profile = ShareSDK.getUserProfile(name);
                if (listener == null) {
                    return;
                }
                if (profile == null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                } else {
                    db = profile;
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, profile.toMap());
                }
            }
        });
    }
}
