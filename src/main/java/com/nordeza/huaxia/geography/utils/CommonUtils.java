/*
 * Static helpers shared by the screens: soft keyboard show and hide, captcha loading, routing of
 * link strings to the app's activities, third-party login and thumbnail URL derivation.
 * loadCaptcha and thirdPartyLogin wrap the ImageRequester and ThirdPartyLoginRequester models,
 * supplying callbacks that update the view or persist the login. thirdPartyLogin mirrors the
 * password login: it writes Preferences flags, marks MyApplication logged in, posts the "login"
 * EventBus event and finishes the calling activity.
 */
package com.nordeza.huaxia.geography.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.activity.AduActvity;
import com.nordeza.huaxia.geography.activity.ArticleDetailsAvtivty;
import com.nordeza.huaxia.geography.activity.KanwuDetailsActivity;
import com.nordeza.huaxia.geography.activity.MainActivity;
import com.nordeza.huaxia.geography.activity.SubscribeplaceorderActivity;
import com.nordeza.huaxia.geography.bean.DisanfangBean;
import com.nordeza.huaxia.geography.model.ImageRequester;
import com.nordeza.huaxia.geography.model.ThirdPartyLoginRequester;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;

public class CommonUtils{

    /**
     * 显示软键盘
     */
    public static void showSoftInput(Context context,EditText etEdit){
        InputMethodManager inputManager =
                (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etEdit,0);

    }

    public static void hideSoftInput(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if(isOpen){
            imm.hideSoftInputFromWindow(et.getApplicationWindowToken(),0);
        }
    }

    /**
     * Fetches one captcha at once and reuses the same requester on every tap of the image, so each
     * tap replaces the bitmap through the callback; calling this again installs a new click
     * listener over the old one.
     */
    public static void loadCaptcha(final Activity activity, final ImageView imageView) {
        ImageRequester.ImageCallback callback = new ImageRequester.ImageCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        };
        final ImageRequester requester = new ImageRequester(callback,activity);
        requester.loadImage();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.loadImage();
            }
        });
    }

    public static void openUrl(String url,Activity context,boolean startMainFirst) {
        Intent intent = null;

        if (!TextUtils.isEmpty(url)) {

            if (url.startsWith("www")) {
                intent = new Intent(context,AduActvity.class);
                intent.putExtra("intent_url","https://" + url);
            }else if (url.startsWith("http")) {
                intent = new Intent(context,AduActvity.class);
                intent.putExtra("intent_url",url);
            }else if (url.contains("article")) {
               // 文章详情
                String[] temp = url.split("=");

                intent = new Intent(context,ArticleDetailsAvtivty.class);
                intent.putExtra("articleid",temp[1]);
            }else if (url.contains("newspaper") || url.contains("book")) {
                // 刊物详情
                String[] temp = url.split("=");

                intent = new Intent(context,KanwuDetailsActivity.class);
                intent.putExtra("ids",temp[1]);
                // statu gets the newspaper title whenever "newspaper" appears, even if "book" does
                // too; otherwise the book title.
                if (url.contains("newspaper")) {
                    intent.putExtra("statu","刊物详情");
                }else {
                    intent.putExtra("statu","图书详情");
                }
            }else if (url.contains("subscribe")) {
               // 征订

                intent = new Intent(context,SubscribeplaceorderActivity.class);
            }
            if (intent == null) return;
            if (startMainFirst) {
                context.startActivities(new Intent[]{new Intent(context,MainActivity.class),intent});
                context.finish();
            }else {
                context.startActivity(intent);
            }
        }
    }

    public static void track(Context context,String event,HashMap<String,String> map,int type) {
    }

    public static void thirdPartyLogin(String platform , final Activity activity, final ProgressDialog dialog) {
        ThirdPartyLoginRequester.LoginCallback callback = new ThirdPartyLoginRequester.LoginCallback() {
            @Override
            public void onLoginResult(boolean success, DisanfangBean disanfangBean, String msg) {
                // Success needs both the flag and a non-null bean; otherwise only the message is
                // toasted and nothing is stored.
                if(success && disanfangBean!=null) {

                    Preferences preferenceHelper = Preferences.getInstance().init(activity);
                    preferenceHelper.setBoolean("is_login",true);
                    preferenceHelper.setBoolean("is_three_login",true);
                    try {
                        // The bean is stored serialized under disanfanglogin_info; if
                        // serialization throws, the error is only printed and the login still
                        // completes without it.
                        preferenceHelper.setString("disanfanglogin_info", SerializeUtils.serialize(disanfangBean));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    MyApplication application = (MyApplication) activity.getApplication();
                    application.setLoggedIn(true);
                    application.setThirdPartyLogin(true);

                    EventBus.getDefault().post(new StringHolder("login"));
                    activity.finish();
                }else {
                    ToastUtils.showCenterToast(msg,activity);
                }
                // Dismisses the dialog the caller showed, in both branches; the same dialog is
                // also handed to login() below.
                dialog.dismiss();
            }
        };

        new ThirdPartyLoginRequester(callback,activity).login(platform,dialog);
    }

    /**
     * 获取缩略图地址
     */
    public static String getThumbnailUrl(String imgUrl) {
        // Keeps the part before the first ".jpg" and appends "-s.jpg": "a/b.jpg" and "a/b.jpg?x=1"
        // both give "a/b-s.jpg", while "a.png" gives "a.png-s.jpg". Null or empty input gives an
        // empty string.
        if (!TextUtils.isEmpty(imgUrl)) {
            String[] temp = imgUrl.split("\\.jpg");
            return temp[0] + "-s.jpg";
        }
        return "";
    }
}
