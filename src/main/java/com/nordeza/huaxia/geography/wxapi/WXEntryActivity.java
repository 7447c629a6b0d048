/*
 * Handles callbacks from the Wechat handler base class. A request message opens this app through
 * its launch intent, and an app-extend message shows its extra info as a short toast.
 */
package com.nordeza.huaxia.geography.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if(msg!= null){
			// The package's launch intent opens the app at its launcher entry screen.
			startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		}
	}

	// 显示微信传来的应用消息的附加信息
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if(msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)){
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
