// Small stand-in for ShareSDK (cn.sharesdk), written for this project.
// Plain stand-in: the QQ/Weibo/WeChat sign-in services cannot be reached here; a test supplies the profile.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
