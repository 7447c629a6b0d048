/*
 * Password-recovery screen that loads a captcha and sets the account field's hint to a phone or
 * email prompt from the "is_phone" extra. initData uses views found in initViews, so they must be
 * bound first.
 */
package com.nordeza.huaxia.geography.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.utils.CommonUtils;

public class ForgetPwdActivity extends BaseActivity {
    private EditText accountEdit;
    private boolean isPhone = true;
    private ImageView captchaImage;

    @Override
    public void initData() {
        CommonUtils.loadCaptcha(this, captchaImage);
        // Defaults to true when the extra is missing, so the phone hint is shown.
        isPhone = getIntent().getBooleanExtra("is_phone", true);
        if (isPhone) {
            accountEdit.setHint("请输入绑定的手机号");
        } else {
            accountEdit.setHint("请输入绑定的邮箱号");
        }
    }

    @Override
    public void initViews() {
        captchaImage = (ImageView) findViewById(R.id.imageview);
        accountEdit = (EditText) findViewById(R.id.phoneEdit);
        ((TextView) (findViewById(R.id.title))).setText("找回密码");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.forget_pwd_layout;
    }
}
