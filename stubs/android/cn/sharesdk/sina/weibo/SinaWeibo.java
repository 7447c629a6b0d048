// Small stand-in for ShareSDK (cn.sharesdk), written for this project.
// Plain stand-in: the QQ/Weibo/WeChat sign-in services cannot be reached here; a test supplies the profile.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
