/*
 * Registration screen that takes a phone number, an image captcha, an SMS code and a password. The
 * get-code button sends the captcha and phone to AccountVerifyRequest.verifyCode. onVerifyResult
 * then either starts the button's countdown or reloads the captcha. The register button checks the
 * fields and calls registerWithSmsCode. On success, onRegisterResult opens LoginActivity, sets
 * result 200 and closes. Three icons start third-party login for QQ, Sina Weibo or WeChat. One
 * progress dialog is shared by all requests.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.nordeza.huaxia.geography.model.AccountVerifyRequest;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.GetAuthCodeBtn;

public class RegisterActivity extends BaseActivity implements AccountVerifyRequest.AccountVerifyCallback {
    private AccountVerifyRequest presenter;
    private EditText phoneEdit, pwdEdit, codeEdit, imageCodeEdit;
    /**
     * Trimmed input last read by a click handler; each is empty until a click. The register and
     * get-code handlers share phone and imageCode.
     */
    private String phone = "", password = "", code = "", imageCode = "";
    private GetAuthCodeBtn authCodeBtn;
    private Preferences prefs;
    private MyApplication application;
    private ImageView imageView;
    private ProgressDialog progressDialog;
    private TextView dayingText;
    @Override
    public void initData() {
        progressDialog = new ProgressDialog(this);
        presenter = new AccountVerifyRequest(this, this);
        // Needs imageView to have been found in initViews already, since the captcha image is
        // loaded into it.
        CommonUtils.loadCaptcha(this, imageView);
        application = (MyApplication) getApplication();
        prefs = Preferences.getInstance().init(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.register_layout;
    }

    @Override
    public void initViews() {
        dayingText = (TextView) findViewById(R.id.dayingTv);
        imageView = (ImageView) findViewById(R.id.imageview);
        authCodeBtn = (GetAuthCodeBtn) findViewById(R.id.getcodeBtn);
        imageView = (ImageView) findViewById(R.id.imageview);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        imageCodeEdit = (EditText) findViewById(R.id.imageEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        ((TextView)findViewById(R.id.title)).setText("注册");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.reigster_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four inputs are read and trimmed before any check, so text made only of
                // spaces counts as empty.
                imageCode = imageCodeEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                password = pwdEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
                // Fields are checked in order: phone, image captcha, SMS code, password. Only the
                // first empty one is reported. With phone and password both empty, only the phone
                // toast appears.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showCenterToast("请输入手机号",RegisterActivity.this);
                } else if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showCenterToast("请输入图形验证码",RegisterActivity.this);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showCenterToast("请输入手机验证码",RegisterActivity.this);
                }else if (TextUtils.isEmpty(password)){
                    ToastUtils.showCenterToast("请输入密码",RegisterActivity.this);
                }else{
                    presenter.registerWithSmsCode(imageCode, phone, code,password);
                    progressDialog.setMessage("注册中...");
                    // The dialog is dismissed in onRegisterResult, whatever the outcome.
                    progressDialog.show();
                }
            }
        });

        findViewById(R.id.QQImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("登录中...");
                progressDialog.show();
                // The shared dialog is handed to thirdPartyLogin along with the platform name.
                CommonUtils.thirdPartyLogin(QQ.NAME,RegisterActivity.this,progressDialog);
            }
        });

        findViewById(R.id.WeiboImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("登录中...");
                progressDialog.show();
                CommonUtils.thirdPartyLogin(SinaWeibo.NAME,RegisterActivity.this,progressDialog);
            }
        });
        findViewById(R.id.WeixinImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("登录中...");
                progressDialog.show();
                CommonUtils.thirdPartyLogin(Wechat.NAME,RegisterActivity.this,progressDialog);
            }
        });
        authCodeBtn.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCode = imageCodeEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                // Only the captcha and phone are needed to request an SMS code. Here the captcha
                // is checked before the phone, the reverse of the register order.
                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showCenterToast("请输入图形验证码",RegisterActivity.this);
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showCenterToast("请输入手机号",RegisterActivity.this);
                } else {
                    presenter.verifyCode(imageCode, phone);
                    progressDialog.setMessage("获取中...");
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void onVerifyResult(boolean isVerify) {
        // After a failed check a fresh captcha is loaded, so the user must type a new image code.
        // After a successful one, the button's countdown starts.
        if (!isVerify){
            CommonUtils.loadCaptcha(this,imageView);
        }else{
            authCodeBtn.startCountDown();
        }
        // The dialog closes after both outcomes.
        progressDialog.dismiss();
    }

    @Override
    public void onRegisterResult(boolean success) {
        if (success){
            // On success the login screen is opened, the caller gets result code 200, and this
            // screen closes. On failure the screen stays open so the user can try again.
            startActivity(new Intent(this,LoginActivity.class));
            setResult(200);
            finish();
        }
        progressDialog.dismiss();
    }

}
