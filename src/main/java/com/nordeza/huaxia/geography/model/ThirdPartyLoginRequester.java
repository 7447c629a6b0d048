/*
 * Signs a user in through a ShareSDK platform and then logs that user in to the app server. login
 * records an analytics sign-in for QQ, Sina Weibo or WeChat, installs a listener and starts the
 * platform's user-info request. When the profile arrives, the listener copies it into a
 * DisanfangBean and calls loginToServer, which posts the bean and reports the outcome through
 * LoginCallback. Error, cancel and every server reply each end in one onLoginResult call, and the
 * bean is passed only on server success.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.nordeza.huaxia.geography.bean.DisanfangBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.DensityUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdPartyLoginRequester {

    public LoginCallback callback;
    public Activity activity;

    public ThirdPartyLoginRequester(LoginCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * 第三方登录
     */
    public void login(String name, final ProgressDialog dialog) {
        Platform platform = ShareSDK.getPlatform(name);
        // The name decides the analytics label. A platform name other than these three records
        // nothing but still goes on to log in.
        if(name.equals(QQ.NAME)){
            MobclickAgent.onProfileSignIn("DisanFangQQ", DensityUtils.getAppId(activity));
        }else if(name.equals(SinaWeibo.NAME)){
            MobclickAgent.onProfileSignIn("DisanFangSinaWeibo", DensityUtils.getAppId(activity));
        }else if(name.equals(Wechat.NAME)){
            MobclickAgent.onProfileSignIn("DisanFangWechat", DensityUtils.getAppId(activity));
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // Platform data is exported for every completed action, before the action check.
                platform.getDb().exportData();
                // Only the user-info action leads on to the server login; any other completed
                // action ends here with no callback.
                if(action == Platform.ACTION_USER_INFOR){    //获取用户资料的回调
                    PlatformDb db = platform.getDb();//获取平台数据DB
                    DisanfangBean bean = new DisanfangBean();
                    bean.setAppId(DensityUtils.getAppId(activity));
                    bean.setAccessToken(db.getToken());
                    bean.setExpireTime(db.getExpiresTime());
                    bean.setGender(db.getUserGender().toUpperCase());
                    bean.setOpenId(db.getUserId());
                    bean.setNickName(db.getUserName());
                    bean.setHeadImageUrl(db.getUserIcon());
                    loginToServer(bean);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
                callback.onLoginResult(false, null, "第三方登录错误");
                // The dialog is dismissed only on the error and cancel paths; loginToServer never
                // touches it.
                dialog.dismiss();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                callback.onLoginResult(false, null, "取消登录");
                dialog.dismiss();
            }
        });
        platform.showUser(null);    //执行登录，登录后在回调里面获取用户资料
    }

    /**
     * 第三方登录成功后登录服务器
     */
    public void loginToServer(final DisanfangBean bean){
        // The whole bean, including the access token and expiry time, is serialized as the request
        // body.
        String data = new Gson().toJson(bean);  //给服务器发送第三方用户信息，获取服务器登录状态
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().loginThirdParty(body).
                enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.isSuccessful()){
                            Result result = response.body();
                            // Only type "info" counts as success. In that case the bean that was
                            // sent is returned with the server message; otherwise null is
                            // returned.
                            if (result.getType().equals("info")){
                                callback.onLoginResult(true, bean, result.getMessage());
                            } else {
                                callback.onLoginResult(false, null, result.getMessage());
                            }
                        } else {
                            callback.onLoginResult(false, null, "登录失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        callback.onLoginResult(false, null, "网络连接错误");
                    }
                });

    }

    /**
     * result is true only when the server accepted the login. userData is the submitted profile in
     * that case and null otherwise, and message is either the server's text or a fixed string.
     */
    public interface LoginCallback {
        void onLoginResult(boolean result, DisanfangBean userData, String message);
    }
}
