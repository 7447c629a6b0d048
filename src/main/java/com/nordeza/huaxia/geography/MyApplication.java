/*
 * Keeps process-wide login flags and the currently chosen periodical in one Application object.
 * onCreate also loads a stored base address and third-party login flag from Preferences. Only the
 * third-party flag survives a restart: it is true only if both "is_login" and "is_three_login" are
 * stored. loggedIn always starts false until setLoggedIn(true) is called. Calling
 * setLoggedIn(false) resets the third-party flag that isAccountEditHidden reports. The periodical
 * id and title are plain fields that later subscription orders read back.
 */
package com.nordeza.huaxia.geography;

import android.app.Application;
import android.text.TextUtils;

import com.nordeza.huaxia.geography.utils.Preferences;

/**
 * Process-wide login state and the current periodical. customBaseUrl is read from the "url"
 * preference that UrlChangeActivity writes, before ApiConfig first computes baseUrl.
 */
public class MyApplication extends Application {
    public static String customBaseUrl;
    private static String cookie = "";

    /**
     * False at every process start, since onCreate does not restore it; only setLoggedIn changes
     * it.
     */
    private boolean loggedIn;
    private boolean thirdPartyLogin;
    private String newspaperId;
    private String newspaperTitle;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences is initialised first, so the getString and getBoolean reads below find it
        // ready.
        Preferences prefs = Preferences.getInstance().init(this);
        String url = prefs.getString("url");
        // WelcomeActivity replays a stored third-party login; the flag is restored with it.
        thirdPartyLogin = prefs.getBoolean("is_login") && prefs.getBoolean("is_three_login");
        // An empty or missing "url" leaves customBaseUrl as it was, which is null in a fresh
        // process.
        if (!TextUtils.isEmpty(url)) {
            customBaseUrl = url;
        }
    }

    /**
     * Extra cookie header sent by CookieApiClient; session cookies come from its cookie jar.
     */
    public static String getCookie() {
        return cookie;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Logging out also clears the third-party flag.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        if (!loggedIn) {
            thirdPartyLogin = false;
        }
    }

    public void setThirdPartyLogin(boolean thirdPartyLogin) {
        this.thirdPartyLogin = thirdPartyLogin;
    }

    /**
     * A QQ/Weibo/WeChat account has no phone or password to edit here.
     */
    public boolean isAccountEditHidden() {
        return thirdPartyLogin;
    }

    /**
     * The id and title are set by separate calls and nothing keeps them in step, so set both when
     * the periodical changes.
     */
    public void setNewspaperId(String newspaperId) {
        this.newspaperId = newspaperId;
    }

    public void setNewspaperTitle(String newspaperTitle) {
        this.newspaperTitle = newspaperTitle;
    }

    /**
     * The yearly subscription order is placed for the current periodical: this is its title,
     * sent as newspaperName.
     */
    public String getNewspaperTitle() {
        return newspaperTitle;
    }

    /**
     * The current periodical's id, sent as newspaperId of the yearly subscription order.
     */
    public String getNewspaperId() {
        return newspaperId;
    }
}
