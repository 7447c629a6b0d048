// Small stand-in for ShareSDK (cn.sharesdk), written for this project.
// Plain stand-in: the QQ/Weibo/WeChat sign-in services cannot be reached here; a test supplies the profile.
package cn.sharesdk.wechat.utils;

/** A message WeChat hands to the app. */
public class WXMediaMessage {

    /** What the message carries. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
