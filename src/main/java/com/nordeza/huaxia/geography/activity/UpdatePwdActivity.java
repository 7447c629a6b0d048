/*
 * Password change and recovery form, chosen by the "titles" intent extra: 1 means recovery, which
 * needs a phone number, and any other value means change, which hides the phone field. The user
 * enters the image captcha, requests an SMS code through VerifyCodePresenter, then submits that
 * code and the new password through AccountRequest. Each request opens a progress dialog that its
 * matching callback dismisses. A failed SMS request reloads the captcha, a successful one starts
 * the button countdown, and a successful submit closes the screen.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.model.AccountRequest;
import com.nordeza.huaxia.geography.model.VerifyCodePresenter;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.GetAuthCodeBtn;

public class UpdatePwdActivity extends BaseActivity implements AccountRequest.AccountCallback, VerifyCodePresenter.VerifyCallback {

    private EditText phoneEdit, pwdEdit, codeEdit, imageCodeEdit;
    private GetAuthCodeBtn authCodeBtn;
    private AccountRequest updatePresenter;
    private VerifyCodePresenter smsPresenter;
    private ProgressDialog progressDialog;
    private ImageView captchaView;
    /**
     * Re-read and trimmed from the fields on every tap; in change mode the hidden phone field is
     * still read and its text is sent.
     */
    private String phone = "", password = "", smsCode = "", imageCode = "";

    // title: 0 修改密码， 1 找回密码
    private int type = 0;

    // 短信验证码类型：找回密码 4，修改密码 3
    private int smsType = 1;

    @Override
    public void initData() {

        type = getIntent().getIntExtra("titles", 0);
        if (type == 1) {
            ((TextView)findViewById(R.id.title)).setText("找回密码");
            smsType = 4;
        } else {
            ((TextView)findViewById(R.id.title)).setText("修改密码");
            phoneEdit.setVisibility(View.GONE);
            smsType = 3;
        }
        smsPresenter = new VerifyCodePresenter(this, this);
        updatePresenter = new AccountRequest(this, this);
        // The first captcha image is loaded into captchaView as soon as the screen opens.
        CommonUtils.loadCaptcha(this, captchaView);

    }

    @Override
    public int getLayoutId() {
        return R.layout.update_pwd_layout;
    }

    @Override
    public void initViews() {

        captchaView = findViewById(R.id.imageview);
        phoneEdit = findViewById(R.id.phoneEdit);
        pwdEdit = findViewById(R.id.pwdEdit);
        codeEdit = findViewById(R.id.codeEdit);
        authCodeBtn = findViewById(R.id.getcodeBtn);
        imageCodeEdit = findViewById(R.id.imageEdit);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.reigster_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imageCode = imageCodeEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                password = pwdEdit.getText().toString().trim();
                smsCode = codeEdit.getText().toString().trim();

                // Checks run in order: phone (recovery only), image code, SMS code, password. The
                // first empty one shows a centered toast and nothing is sent.
                if (type == 1 && (TextUtils.isEmpty(phone))) {
                    ToastUtils.showCenterToast("请输入手机号", UpdatePwdActivity.this);
                } else if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showCenterToast("请输入图形验证码", UpdatePwdActivity.this);
                } else if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showCenterToast("请输入手机验证码", UpdatePwdActivity.this);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showCenterToast("请输入密码", UpdatePwdActivity.this);
                } else {
                    // The request starts first and the dialog opens after it; each submit replaces
                    // progressDialog with a new dialog.
                    updatePresenter.submitAccount(type, phone, smsCode, password);
                    progressDialog = new ProgressDialog(UpdatePwdActivity.this);
                    progressDialog.setMessage("请求中...");
                    progressDialog.show();
                }
            }
        });

        authCodeBtn.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageCode = imageCodeEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();

                // The code request needs only the phone (in recovery) and the image code; smsType
                // tells the presenter whether this is recovery (4) or change (3).
                if (type == 1 && (TextUtils.isEmpty(phone))) {
                    ToastUtils.showCenterToast("请输入手机号", UpdatePwdActivity.this);
                } else if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showCenterToast("请输入图形验证码", UpdatePwdActivity.this);
                } else {
                    smsPresenter.requestCode(imageCode, phone, smsType);
                    progressDialog = new ProgressDialog(UpdatePwdActivity.this);
                    progressDialog.setMessage("请求中...");
                    progressDialog.show();
                }
            }
        });

    }

    /**
     * A true result closes the screen; on false the form stays filled so the user can try again.
     * The dialog is dismissed in both cases.
     */
    @Override
    public void onResult(Boolean result) {

        if (result) {
            finish();
        }
        progressDialog.dismiss();
    }

    /**
     * On failure a new captcha image is loaded, so the user must enter the new image code before
     * asking again; on success the button's countdown starts.
     */
    @Override
    public void onCodeChecked(boolean isSuccess) {
        if (!isSuccess) {
            CommonUtils.loadCaptcha(this, captchaView);
        } else {
            authCodeBtn.startCountDown();
        }
        progressDialog.dismiss();
    }
}
