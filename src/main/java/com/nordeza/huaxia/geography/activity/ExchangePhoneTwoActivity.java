/*
 * Second step of the phone change. It prefills both numbers from the first step, requests an SMS
 * code for the old number after a captcha, then submits the old number, new number and SMS code as
 * a user-info update. VerifyCodePresenter reports the code request to onCodeChecked, which starts
 * the button countdown or reloads the captcha. UserInfoRequest reports the update to onUpdated,
 * which returns 200 so the first step closes as well. One progress dialog, built in initViews, is
 * reused for every code request.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.UserInfoBean;
import com.nordeza.huaxia.geography.model.UserInfoRequest;
import com.nordeza.huaxia.geography.model.VerifyCodePresenter;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.GetAuthCodeBtn;

import java.util.HashMap;
import java.util.Map;

public class ExchangePhoneTwoActivity extends BaseActivity implements View.OnClickListener,
        UserInfoRequest.UserInfoCallback, VerifyCodePresenter.VerifyCallback {
    private EditText captchaEdit;
    private ImageView captchaImage;
    private EditText smsCodeEdit;
    private ProgressDialog progressDialog;
    private VerifyCodePresenter codePresenter;
    private GetAuthCodeBtn authCodeBtn;
    private EditText oldPhoneEdit;
    private EditText newPhoneEdit;
    /**
     * These four hold the last values read from the inputs, refreshed on each tap.
     */
    private String oldPhone = "";
    private String newPhone = "";
    private String smsCode = "";
    private String captchaCode = "";
    private UserInfoRequest changePhonePresenter;

    @Override
    public void initData() {
        CommonUtils.loadCaptcha(this, captchaImage);
        // Both requesters report back to this activity through its callback methods.
        codePresenter = new VerifyCodePresenter(this, this);
        changePhonePresenter = new UserInfoRequest(this, this);
    }

    @Override
    public void initViews() {
        oldPhoneEdit = (EditText) findViewById(R.id.oldPhoneEdit);
        newPhoneEdit = (EditText) findViewById(R.id.newPhoneEdit);
        captchaEdit = (EditText) findViewById(R.id.imageEdit);
        captchaImage = (ImageView) findViewById(R.id.imageview);
        authCodeBtn = (GetAuthCodeBtn) findViewById(R.id.getcodeBtn);
        smsCodeEdit = (EditText) findViewById(R.id.codeEdit);
        // The numbers checked in the first step.
        oldPhoneEdit.setText(getIntent().getStringExtra("oldphone"));
        newPhoneEdit.setText(getIntent().getStringExtra("newphone"));
        ((TextView) (findViewById(R.id.title))).setText("更换手机号");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.reigster_button).setOnClickListener(this);
        authCodeBtn.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SMS code goes to the old number as typed now; the submit reads both fields
                // again.
                captchaCode = captchaEdit.getText().toString().trim();
                oldPhone = oldPhoneEdit.getText().toString().trim();
                newPhone = newPhoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oldPhone)) {
                    ToastUtils.showCenterToast("请输入当前绑定的手机号", ExchangePhoneTwoActivity.this);
                } else if (TextUtils.isEmpty(newPhone)) {
                    ToastUtils.showCenterToast("请输入新手机号", ExchangePhoneTwoActivity.this);
                } else if (TextUtils.isEmpty(captchaCode)) {
                    ToastUtils.showCenterToast("请输入图形验证码", ExchangePhoneTwoActivity.this);
                } else {
                    // Requests the code for the old number as currently typed, together with the
                    // captcha text.
                    codePresenter.requestCode(captchaCode, oldPhone, 1);
                    // Shown only after a request is sent; onCodeChecked dismisses it on either
                    // outcome.
                    progressDialog.setMessage("获取中...");
                    progressDialog.show();
                }
            }
        });
        // Built after the listener is set but before it can run, so the listener always finds it.
        progressDialog = new ProgressDialog(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.exchange_phone_two_layout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.reigster_button) {
            smsCode = smsCodeEdit.getText().toString().trim();
            // Only the SMS code is checked here; the numbers are sent as the fields show them.
            oldPhone = oldPhoneEdit.getText().toString().trim();
            newPhone = newPhoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showCenterToast("请输入验证码", this);
            } else {
                // The update carries the keys oldPhoneNo, newPhoneNo and smsCode.
                Map<String, String> map = new HashMap<>();
                map.put("oldPhoneNo", oldPhone);
                map.put("newPhoneNo", newPhone);
                map.put("smsCode", smsCode);
                changePhonePresenter.updateUserInfo(map);
            }
        }
    }

    @Override
    public void onCodeChecked(boolean isSucc) {
        // A failed code request loads a fresh captcha that must be typed again; success starts the
        // resend countdown on the button.
        if (!isSucc) {
            CommonUtils.loadCaptcha(this, captchaImage);
        } else {
            authCodeBtn.startCountDown();
        }
        progressDialog.dismiss();
    }

    @Override
    public void onUpdated(UserInfoBean userInfoBean) {
        // A null reply leaves the screen open; a non-null one returns 200, which
        // ExchangePhoneOneActivity takes as done.
        if (userInfoBean != null) {
            setResult(200);
            finish();
        }
    }

    @Override
    public void onFetched(UserInfoBean userInfoBean) {

    }
}
