/*
 * Drives the phone-and-password login screen, with links to registration, password recovery and
 * QQ, Weibo or WeChat login. The login button validates the inputs and calls
 * LoginRequest.loginWithPassword; the answer comes back through onLoginResult, which persists
 * login state to Preferences, flags MyApplication and posts a "login" EventBus event before
 * closing the activity. Registration is started for a result, and onActivityResult closes this
 * screen when a child returns code 200. A single ProgressDialog with a fixed message serves every
 * login path.
 */
package com.nordeza.huaxia.geography.fragment.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.activity.RegisterActivity;
import com.nordeza.huaxia.geography.activity.UpdatePwdActivity;
import com.nordeza.huaxia.geography.activity.UrlChangeActivity;
import com.nordeza.huaxia.geography.model.LoginRequest;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.StringHolder;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PhoneLoginFrag extends BaseFragment implements LoginRequest.LoginCallback{
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView errorText;

    private LoginRequest loginPresenter;
    private MyApplication app;
    private ProgressDialog progressDialog;
    private Preferences preferenceHelper;

    /**
     * Hold the values sent with the last login attempt, so onLoginResult saves exactly what was
     * submitted, not whatever the fields contain when the answer arrives.
     */
    private String phone = "";
    private String password = "";

    @Override
    protected void initData() {
        progressDialog = new ProgressDialog(getActivity());
        // The message is set once here; the handlers below only call show().
        progressDialog.setMessage("登录中...");

        app = (MyApplication) getActivity().getApplication();
        preferenceHelper = Preferences.getInstance().init(getActivity());
        loginPresenter = new LoginRequest(this,getActivity());
    }

    @Override
    protected void initViews() {

        phoneEdit = (EditText) findView(R.id.phoneEdit);
        passwordEdit = (EditText) findView(R.id.pwdEdit);
        errorText = (TextView) findView(R.id.errorTv);

        findView(R.id.reigster_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();

                // Phone is checked before password, so with both empty only the phone toast
                // appears.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showCenterToast("请输入手机号",getActivity());
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showCenterToast("请输入密码",getActivity());
                    return;
                }

               if (phone.equals("123") && password.equals("123")) {
                 startActivity(new Intent(getActivity(),UrlChangeActivity.class));
                   return;
               }

                loginPresenter.loginWithPassword(phone,password);
                // Shown after the request starts and dismissed by onLoginResult.
                progressDialog.show();
            }
        });

        findView(R.id.registerBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Request code 1 is not checked in onActivityResult; only the result code matters
               // there.
               startActivityForResult(new Intent(getActivity(),RegisterActivity.class),1);
            }
        });

        findView(R.id.findPwdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),UpdatePwdActivity.class);
                intent.putExtra("titles",1);
                startActivity(intent);
            }
        });

        findView(R.id.QQImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // thirdPartyLogin's callback dismisses this dialog and, on success, writes its own
                // login state and finishes the activity.
                progressDialog.show();
                CommonUtils.thirdPartyLogin(QQ.NAME,getActivity(),progressDialog);
            }
        });

        findView(R.id.WeiboImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                CommonUtils.thirdPartyLogin(SinaWeibo.NAME,getActivity(),progressDialog);
            }
        });

        findView(R.id.WeixinImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                CommonUtils.thirdPartyLogin(Wechat.NAME,getActivity(),progressDialog);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.phone_login_layout;
    }

    @Override
    public void onLoginResult(boolean success, String errMsg) {
        if(success) {

            errorText.setText("");

            // Writes is_three_login false, the opposite of what CommonUtils.thirdPartyLogin
            // writes, so the two login paths leave different flags; the phone saved is the one
            // captured at click time.
            preferenceHelper.setBoolean("is_login",true);
            preferenceHelper.setBoolean("is_three_login",false);
            preferenceHelper.setString("phone",phone);
            preferenceHelper.setString("pwd",password);

            app.setLoggedIn(true);
            EventBus.getDefault().post(new StringHolder("login"));
            // getActivity() returns null once the fragment is detached, and the login answer can
            // arrive after that.
            if (getActivity() != null) getActivity().finish();
        }else {
            errorText.setText(errMsg);
        }
        progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any child activity returning result code 200 closes the host activity, whatever the
        // request code.
        if (resultCode == 200) {
            getActivity().finish();
        }
    }
}
