/*
 * Runs the profile tab: it shows the user's nickname, gender icon, avatar and unread-message
 * count, and sends taps to the account screens. initViews finds the views and registers on the
 * EventBus. initData creates the two requesters and calls refreshLoginState, which either fetches
 * the profile and message count or shows the logged-out look. The requesters answer through
 * onFetched and onMessageCount, and any StringHolder event on the bus repeats the refresh. Login
 * state is read from MyApplication at each check, so every tap follows the state at that moment.
 */
package com.nordeza.huaxia.geography.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.activity.BuyListActivity;
import com.nordeza.huaxia.geography.activity.CollectActivity;
import com.nordeza.huaxia.geography.activity.InviteCodeActivity;
import com.nordeza.huaxia.geography.activity.LoginActivity;
import com.nordeza.huaxia.geography.activity.MessageListActivity;
import com.nordeza.huaxia.geography.activity.MyProductionActivity;
import com.nordeza.huaxia.geography.activity.SettingActivity;
import com.nordeza.huaxia.geography.activity.SubscribeListActivity;
import com.nordeza.huaxia.geography.activity.UpdateUserInfoActivity;
import com.nordeza.huaxia.geography.bean.UserInfoBean;
import com.nordeza.huaxia.geography.model.UserInfoRequest;
import com.nordeza.huaxia.geography.model.MessageCountRequest;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.StringHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyselfFragment extends BaseFragment implements View.OnClickListener, UserInfoRequest.UserInfoCallback,
MessageCountRequest.MessageCountCallback{
    /**
     * Both requesters report back to this fragment through the callback interfaces it implements.
     */
    private UserInfoRequest userInfoPresenter;
    private MessageCountRequest messagePresenter;
    private TextView nicknameView, msgCountView;
    private ImageView avatarView,genderView;
    /**
     * Holds the shared login flag that refreshLoginState and the click handlers read.
     */
    private MyApplication app;
    /**
     * gender starts as "X" and is overwritten only by a non-empty server value. nickName and
     * headImgUrl hold the last fetch's values, null when it had none; phoneNo takes whatever the
     * server sends, empty included.
     */
    private String nickName,phoneNo,gender = "X",headImgUrl;
    private Preferences preferences;
    @Override
    protected void initData() {
        userInfoPresenter = new UserInfoRequest(this, getActivity());
        messagePresenter = new MessageCountRequest(this,getActivity());
        preferences = Preferences.getInstance().init(getActivity());
        // Needs both the views found in initViews and the requesters created just above.
        refreshLoginState();
    }
    @Override
    protected void initViews() {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        app = (MyApplication) getActivity().getApplication();
        msgCountView = (TextView) findView(R.id.msgnumTv);
        genderView = (ImageView) findView(R.id.sexImag) ;
        nicknameView = (TextView) findView(R.id.nicknameTv);
        avatarView = (ImageView) findView(R.id.touxiangImg);
        avatarView.setOnClickListener(this);
        ((TextView)findView(R.id.title)).setText("个人中心");
        findView(R.id.back_btn).setVisibility(View.GONE);
        findView(R.id.nicknameTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, this opens login without expecting a result. When logged in, it
                // opens the profile editor with request code 1, the same code the avatar tap uses.
                if (!app.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(getActivity(), UpdateUserInfoActivity.class),1);
                }
            }
        });
        findView(R.id.settingRe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whether or not the user is logged in, with request code 200.
                startActivityForResult(new Intent(getActivity(),SettingActivity.class),200);
            }
        });
        findView(R.id.messageRe).setOnClickListener(this);
        findView(R.id.touxiangImg).setOnClickListener(this);
        findView(R.id.buyRe).setOnClickListener(this);
        findView(R.id.subscrbeRe).setOnClickListener(this);
        findView(R.id.collcetRe).setOnClickListener(this);
        findView(R.id.inviteCodeRe).setOnClickListener(this);
        findView(R.id.myproductionRe).setOnClickListener(this);
    }

    @Override
    public void onFetched(UserInfoBean userInfoBean) {
        // A null bean is treated as a lost session: the shared flag is cleared and the logged-out
        // look is shown.
        if(userInfoBean != null){
            if (!TextUtils.isEmpty(userInfoBean.getGender())) {
                gender = userInfoBean.getGender();
                // Only "F" and "M" change the icon; any other non-empty value is stored but leaves
                // the previous image in place.
                if (gender.equals("F")) {
                    genderView.setImageResource(R.drawable.woman);
                } else if (gender.equals("M")) {
                    genderView.setImageResource(R.drawable.man);
                }
            }

            if (!TextUtils.isEmpty(userInfoBean.getNickName())) {
                nicknameView.setText(userInfoBean.getNickName());
                nickName = userInfoBean.getNickName();
            } else {
                // Clearing both the label and the field keeps the screen and the extras passed to
                // other screens in step, even when an earlier fetch had a name.
                nicknameView.setText("");
                nickName = null;
            }
            if(!TextUtils.isEmpty(userInfoBean.getHeadImgUrl())){
                headImgUrl = userInfoBean.getHeadImgUrl() ;
                ImageLoader.loadAvatar(getActivity(),userInfoBean.getHeadImgUrl(),avatarView);
            } else headImgUrl = null;
            phoneNo = userInfoBean.getPhoneNo();

        } else {
            app.setLoggedIn(false);
            refreshLoginState();
        }
    }

    @Override
    public void onUpdated(UserInfoBean userInfoBean) {

    }

    @Override
    public void onMessageCount(String data) {
         // Null, empty and "0" all hide the badge; "3" shows the text 3.
         if (TextUtils.isEmpty(data) || data.equals("0")) {
            msgCountView.setVisibility(View.GONE);
        } else {
            msgCountView.setText(data);
            msgCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.myself_layout;
    }

    @Override
    public void onClick(View v) {
        // Every button routed here requires login. While logged out, any of them opens login with
        // request code 1 instead.
        if (!app.isLoggedIn()) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
            return;
        }
        switch (v.getId()) {
            case R.id.messageRe:
                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case R.id.touxiangImg:
                startActivityForResult(new Intent(getActivity(), UpdateUserInfoActivity.class),1);
                break;
            case R.id.buyRe:
                startActivity(new Intent(getActivity(), BuyListActivity.class));
                break;
            case R.id.subscrbeRe:
                startActivity(new Intent(getActivity(), SubscribeListActivity.class));
                break;
            case R.id.collcetRe:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.inviteCodeRe:
                Intent inviteIntent = new Intent(getActivity(),InviteCodeActivity.class);
                // These extras can be null when the last fetch had no nickname or avatar.
                inviteIntent.putExtra("nickname",nickName);
                inviteIntent.putExtra("headimg",headImgUrl);
                startActivity(inviteIntent);
                break;
            case R.id.myproductionRe:
                Intent intent = new Intent(getActivity(),MyProductionActivity.class);
                intent.putExtra("nickname",nickName);
                intent.putExtra("phone",phoneNo);
                intent.putExtra("headimg",headImgUrl);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        refreshLoginState();
    }

    private void refreshLoginState() {
        // When logged in, the current texts and images stay until the requests answer. When logged
        // out, they are overwritten with the placeholder text, the gender icon is hidden and the
        // avatar is reset.
        if (app.isLoggedIn()) {
            genderView.setVisibility(View.VISIBLE );
            userInfoPresenter.fetchUserInfo("");
            messagePresenter.fetchMessageCount();
        } else {
            nicknameView.setText("登录/注册");
            genderView.setVisibility(View.GONE);
            avatarView.setImageResource(R.mipmap.touxiang_img);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
