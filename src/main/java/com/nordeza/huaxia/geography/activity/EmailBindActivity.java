/*
 * Binds an email address to the account. It shows a captcha image on open, and the submit button
 * sends the trimmed email plus the password encrypted by RsaUtils.encryptWithDefaultKey to a new
 * UserInfoRequest as an update map. Both callbacks of that request are empty, so the screen stays
 * as it is after the reply.
 */
package com.nordeza.huaxia.geography.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.UserInfoBean;
import com.nordeza.huaxia.geography.model.UserInfoRequest;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.RsaUtils;

import java.util.HashMap;
import java.util.Map;

public class EmailBindActivity extends BaseActivity {
    private EditText emailEdit;
    private EditText passwordEdit;
    private ImageView captchaImage;

    @Override
    public void initData() {
        // captchaImage must already be bound by initViews when this runs.
        CommonUtils.loadCaptcha(this, captchaImage);
    }

    @Override
    public void initViews() {
        captchaImage = (ImageView) findViewById(R.id.imageview);
        emailEdit = (EditText) findViewById(R.id.phoneEdit);
        passwordEdit = (EditText) findViewById(R.id.pwdEdit);
        ((TextView)(findViewById(R.id.title))).setText("邮箱绑定");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.reigster_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed but the password is not, so surrounding spaces are part of
                // the encrypted value.
                Map<String, String> map = new HashMap<>();
                map.put("email", emailEdit.getText().toString().trim());
                map.put("password", RsaUtils.encryptWithDefaultKey(passwordEdit.getText().toString()));
                // A new request object is built on every tap; no input is checked before sending.
                new UserInfoRequest(new UserInfoRequest.UserInfoCallback() {
                    @Override
                    public void onUpdated(UserInfoBean userInfoBean) {
                    }

                    @Override
                    public void onFetched(UserInfoBean userInfoBean) {
                    }
                }, EmailBindActivity.this).updateUserInfo(map);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_email_layout;
    }
}
