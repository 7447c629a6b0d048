// Small stand-in for ShareSDK (cn.sharesdk), written for this project.
// Plain stand-in: the QQ/Weibo/WeChat sign-in services cannot be reached here; a test supplies the profile.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's wxapi.WXEntryActivity, which WeChat starts. Without the WeChat SDK the
 * message is read from the starting intent: EXTRA_SHOW_MESSAGE_EXT_INFO (a String) makes a
 * "show message" request carrying a WXAppExtendObject with that extInfo; otherwise
 * EXTRA_GET_MESSAGE (true) makes a "get message" request. The activity then finishes.
 */
public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_SHOW_MESSAGE_EXT_INFO = "cn.sharesdk.wechat.SHOW_MESSAGE_EXT_INFO";
    public static final String EXTRA_GET_MESSAGE = "cn.sharesdk.wechat.GET_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        String extInfo = intent.getStringExtra(EXTRA_SHOW_MESSAGE_EXT_INFO);
        if (extInfo != null) {
            onShowMessageFromWXReq(new WXMediaMessage(new WXAppExtendObject(extInfo)));
        } else if (intent.getBooleanExtra(EXTRA_GET_MESSAGE, false)) {
            onGetMessageFromWXReq(new WXMediaMessage());
        }
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message that came from the app. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
