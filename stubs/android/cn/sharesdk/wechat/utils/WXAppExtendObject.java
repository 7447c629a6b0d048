// Small stand-in for ShareSDK (cn.sharesdk), written for this project.
// Plain stand-in: the QQ/Weibo/WeChat sign-in services cannot be reached here; a test supplies the profile.
package cn.sharesdk.wechat.utils;

/** App data carried in a WeChat message. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
