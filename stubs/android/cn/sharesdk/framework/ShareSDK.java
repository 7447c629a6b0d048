// Small stand-in for ShareSDK (cn.sharesdk), written for this project.
// Plain stand-in: the QQ/Weibo/WeChat sign-in services cannot be reached here; a test supplies the profile.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, PlatformDb> profiles = new HashMap<>();

    private ShareSDK() {
    }

    /** A new platform object for QQ.NAME, SinaWeibo.NAME, Wechat.NAME or any other name. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return new Platform(name);
    }

    /**
     * Test hook: the profile the next showUser on platformName delivers. null removes it, so
     * showUser cancels.
     */
    public static synchronized void setUserProfile(String platformName, PlatformDb profile) {
        if (profile == null) {
            profiles.remove(platformName);
        } else {
            profiles.put(platformName, profile);
        }
    }

    static synchronized PlatformDb getUserProfile(String platformName) {
        return profiles.get(platformName);
    }
}
