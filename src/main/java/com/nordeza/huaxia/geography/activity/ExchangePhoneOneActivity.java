/*
 * First step of changing the phone number: it collects the current and new numbers, requires both
 * to be non-empty after trimming, and hands them on to ExchangePhoneTwoActivity. It closes itself
 * when that step returns result code 200, so a finished change leaves both screens.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.utils.ToastUtils;

public class ExchangePhoneOneActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPhoneEdit;
    private EditText newPhoneEdit;

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        oldPhoneEdit = (EditText) findViewById(R.id.oldPhoneEdit);
        newPhoneEdit = (EditText) findViewById(R.id.newPhoneEdit);
        ((TextView) (findViewById(R.id.title))).setText("更换手机号");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The activity's own onClick handles the submit button.
        findViewById(R.id.reigster_button).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.exchange_phone_one_layout;
    }

    @Override
    public void onClick(View view) {
        // The id check is needed because the activity is a general click listener.
        if (view.getId() == R.id.reigster_button) {
            String oldPhone = oldPhoneEdit.getText().toString().trim();
            String newPhone = newPhoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(oldPhone)) {
                ToastUtils.showCenterToast("请输入当前绑定的手机号", this);
            } else if (TextUtils.isEmpty(newPhone)) {
                ToastUtils.showCenterToast("请输入新手机号", this);
            } else {
                Intent intent = new Intent(this, ExchangePhoneTwoActivity.class);
                // Extra keys read by ExchangePhoneTwoActivity to prefill its fields.
                intent.putExtra("oldphone", oldPhone);
                intent.putExtra("newphone", newPhone);
                startActivityForResult(intent,1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ExchangePhoneTwoActivity sets 200 after a non-null update reply; leaving it with back
        // gives a different code, so this screen stays open for editing.
        if (resultCode == 200) {
            finish();
        }
    }
}
