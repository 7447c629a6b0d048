/*
 * Settings menu screen where three rows open other screens through one shared click handler, and
 * the back button closes it; it keeps no state and loads no data.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener{
    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.title)).setText("账号和绑定设置");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // All three rows share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.phoneRe).setOnClickListener(this);
        findViewById(R.id.updateRe).setOnClickListener(this);
        findViewById(R.id.bindEmailRe).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_bind_activity;
    }

    @Override
    public void onClick(View view) {
        // Ids with no case here fall through and do nothing.
        switch (view.getId()) {
            case R.id.phoneRe:
                startActivity(new Intent(AccountBindActivity.this, ExchangePhoneTwoActivity.class));
                break;
            case R.id.updateRe:

                Intent intent = new Intent(AccountBindActivity.this, UpdatePwdActivity.class);
                // The password screen receives the "titles" extra set to 2 from this entry point;
                // what it does with the value is decided there.
                intent.putExtra("titles", 2);
                startActivity(intent);
                break;

            case R.id.bindEmailRe:
                startActivity(new Intent(AccountBindActivity.this,EmailBindActivity.class));
                break;

        }
    }
}
