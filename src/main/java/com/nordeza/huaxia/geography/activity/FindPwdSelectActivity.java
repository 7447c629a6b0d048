/*
 * Lets the user pick how to recover a password: both rows open ForgetPwdActivity, the phone row
 * with the boolean extra "is_phone" set to true and the email row with it set to false.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;

public class FindPwdSelectActivity extends BaseActivity {
    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        ((TextView)(findViewById(R.id.title))).setText("找回密码");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.phoneVerifyRe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FindPwdSelectActivity.this,ForgetPwdActivity.class);
                // ForgetPwdActivity reads this flag to choose the hint of its account field.
                intent.putExtra("is_phone",true);
                startActivity(intent);
            }
        });
        findViewById(R.id.emialVerifyRe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FindPwdSelectActivity.this,ForgetPwdActivity.class);
                intent.putExtra("is_phone",false);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.find_pwd_verify_layout;
    }
}
