/*
 * Lets the user redeem an invite code. The screen shows the nickname and avatar passed in the
 * starting intent, then sends a trimmed, non-empty code to CdKeyRequester and waits for
 * onRedeemed. The requester gets this activity as both context and callback, so the redeem result
 * comes back through onRedeemed. That method either moves on to SubscribeListActivity or leaves
 * the user here to retry, and it dismisses the progress dialog shown on submit in either case.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.model.CdKeyRequester;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.ToastUtils;

public class InviteCodeActivity extends BaseActivity implements CdKeyRequester.CdKeyCallback {

    private TextView nicknameView;
    private EditText codeEdit;
    private ImageView avatarView;
    private String nickname;
    private String headImg;

    private CdKeyRequester presenter;
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.invite_code_layout;
    }

    @Override
    public void initData() {
        // The activity is both the context and the CdKeyCallback, so the result of redeemCdKey
        // arrives in onRedeemed.
        presenter = new CdKeyRequester(this, this);
        progressDialog = new ProgressDialog(this);

        nickname = getIntent().getStringExtra("nickname");
        headImg = getIntent().getStringExtra("headimg");

        // nicknameView and avatarView are assigned in initViews, which must have run before this.
        // A missing or empty extra leaves the layout's default text and image.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameView.setText(nickname);
        }
        if (!TextUtils.isEmpty(headImg)) {
            ImageLoader.loadAvatar(this, headImg, avatarView);
        }

    }

    @Override
    public void initViews() {
        codeEdit = (EditText)findViewById(R.id.initcodeEdit);
        nicknameView = (TextView)findViewById(R.id.nicknameTv);
        avatarView = (ImageView)findViewById(R.id.touxiangImg);

        ((TextView)findViewById(R.id.title)).setText("激活邀请码");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.reigster_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and never reaches the
                // requester.
                String cdkey = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(cdkey)) {
                    ToastUtils.showCenterToast("请输入激活码", InviteCodeActivity.this);
                } else {
                    presenter.redeemCdKey(cdkey);
                    progressDialog.setMessage("激活中...");
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void onRedeemed(boolean status) {
        // On failure the activity stays open with the typed code still in place, so the user can
        // try again.
        if (status) {
           startActivity(new Intent(this, SubscribeListActivity.class));
           finish();
        }
        progressDialog.dismiss();
    }
}
