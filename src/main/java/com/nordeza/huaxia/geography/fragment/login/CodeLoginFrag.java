/*
 * Drives the SMS-code login screen: the user types the picture captcha and a phone number to
 * request a text code, then types the received code to log in, or picks QQ, Weibo or WeChat login
 * instead. VerifyCodePresenter and LoginRequest run the network calls and report back through
 * onCodeChecked and onLoginResult, which this fragment implements. One ProgressDialog is shared by
 * every action: each click sets its own message and shows it, and the matching callback or
 * CommonUtils.thirdPartyLogin dismisses it.
 */
package com.nordeza.huaxia.geography.fragment.login;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.model.LoginRequest;
import com.nordeza.huaxia.geography.model.VerifyCodePresenter;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.StringHolder;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.GetAuthCodeBtn;

import org.greenrobot.eventbus.EventBus;

public class CodeLoginFrag extends BaseFragment implements LoginRequest.LoginCallback , VerifyCodePresenter.VerifyCallback{
    private GetAuthCodeBtn getCodeButton;
    private ImageView captchaImage;
    private EditText phoneEdit;
    private EditText imageCodeEdit;
    private TextView errorText;
    private EditText codeEdit;

    private ProgressDialog progressDialog;
    private LoginRequest loginPresenter;
    private MyApplication app;
    private VerifyCodePresenter authCodePresenter;

    /**
     * Last values read from the inputs; every click handler re-reads them before sending, so a
     * request never uses stale text, and they start empty rather than null.
     */
    private String phone = "";
    private String code = "";
    private String imageCode = "";

    @Override
    protected void initData() {
        app = (MyApplication) getActivity().getApplication();
        // Relies on captchaImage already being set by initViews; loadCaptcha fetches the first
        // image now and also makes each tap on the image fetch a new one.
        CommonUtils.loadCaptcha(getActivity(), captchaImage);
        authCodePresenter = new VerifyCodePresenter(this,getActivity());
        loginPresenter = new LoginRequest(this,getActivity());
        // Created once and reused by every button below, so each handler sets its own message
        // before calling show().
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    protected void initViews() {
        errorText = (TextView) findView(R.id.errorTv);
        getCodeButton = (GetAuthCodeBtn) findView(R.id.getcodeBtn);
        captchaImage = (ImageView) findView(R.id.imageview);
        phoneEdit = (EditText) findView(R.id.phoneEdit);
        imageCodeEdit = (EditText) findView(R.id.imageEdit);
        codeEdit = (EditText) findView(R.id.codeEdit);

        getCodeButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The captcha is checked before the phone, so with both fields empty only the
                 // captcha toast appears.
                 imageCode = imageCodeEdit.getText().toString().trim();
                 phone = phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showCenterToast("请输入图形验证码",getActivity());
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showCenterToast("请输入手机号",getActivity());
                    return;
                }

                authCodePresenter.requestCode(imageCode,phone,2);
                // The dialog is shown after the request starts; onCodeChecked dismisses it
                // whatever the outcome.
                progressDialog.setMessage("获取验证码...");
                progressDialog.show();
            }
        });


        findView(R.id.reigster_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The captcha field is not read here; it only gates the SMS code request above.
                phone = phoneEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showCenterToast("请输入手机号",getActivity());
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showCenterToast("请输入手机验证码",getActivity());
                    return;
                }

                // The result arrives in onLoginResult, which also dismisses the dialog.
                loginPresenter.loginWithSms(phone,code);
                progressDialog.setMessage("正在登录...");
                progressDialog.show();
            }
        });


        findView(R.id.QQImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed to thirdPartyLogin, whose callback dismisses it on success
                // and on failure, so these handlers never dismiss it themselves.
                progressDialog.setMessage("正在登录...");
                progressDialog.show();
                CommonUtils.thirdPartyLogin(QQ.NAME,getActivity(),progressDialog);
            }
        });

        findView(R.id.WeiboImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("正在登录...");
                progressDialog.show();
                CommonUtils.thirdPartyLogin(SinaWeibo.NAME,getActivity(),progressDialog);
            }
        });

        findView(R.id.WeixinImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("正在登录...");
                progressDialog.show();
                CommonUtils.thirdPartyLogin(Wechat.NAME,getActivity(),progressDialog);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.code_login_layout;
    }

    @Override
    public void onLoginResult(boolean success, String errMsg) {
        // On success, marks the application logged in, posts a StringHolder "login" event for
        // EventBus subscribers and closes the host activity; on failure the server message stays
        // in errorText. Either way the dialog is dismissed.
        if(success) {
            app.setLoggedIn(true);
            EventBus.getDefault().post(new StringHolder("login"));
            errorText.setText("");
            getActivity().finish();
        }else {
            errorText.setText(errMsg);
        }
        progressDialog.dismiss();
    }

    @Override
    public void onCodeChecked(boolean success) {
        // A failed check loads a fresh captcha image to retype; a successful one starts the
        // button's resend countdown.
        if(!success) {
            CommonUtils.loadCaptcha(getActivity(), captchaImage);
        }else {
            getCodeButton.startCountDown();
        }
        progressDialog.dismiss();
    }
}
