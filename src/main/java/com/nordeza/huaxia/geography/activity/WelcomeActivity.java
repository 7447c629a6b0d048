/*
 * Splash screen that shows an advertisement, counts down on the skip button and then opens
 * MainActivity. On start it requests the ad list and logs in again with stored credentials, either
 * a password or a serialized third-party record. It also records a first-install event once. A
 * successful login loads messages and posts one notification per message. The countdown starts
 * only after the ad result arrives, and clicking the ad or the skip button clears autoJump so the
 * timer no longer opens MainActivity.
 */
package com.nordeza.huaxia.geography.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.AdvBean;
import com.nordeza.huaxia.geography.bean.DisanfangBean;
import com.nordeza.huaxia.geography.bean.MessageBean;
import com.nordeza.huaxia.geography.model.AdvListRequest;
import com.nordeza.huaxia.geography.model.LoginRequest;
import com.nordeza.huaxia.geography.model.MessageListRequest;
import com.nordeza.huaxia.geography.model.ThirdPartyLoginRequester;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.NotificationHelper;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.SerializeUtils;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.io.IOException;
import java.util.List;

public class WelcomeActivity extends Activity implements LoginRequest.LoginCallback, ThirdPartyLoginRequester.LoginCallback, MessageListRequest.MessageListCallback, ListCallback<AdvBean> {
    private boolean autoJump = true;
    private ThirdPartyLoginRequester thirdPartyPresenter;
    private LoginRequest loginPresenter;
    private MessageListRequest messagePresenter;
    private Preferences prefs;
    private MyApplication app;
    private NotificationHelper notificationHelper;
    private AdvListRequest advPresenter;
    private Button skipButton;
    private String adUrl = "";
    /**
     * Decremented before display, so the ticks show 4, 3, 2. At 1 the jump happens, about four
     * seconds after the ad result.
     */
    private int countdown = 5;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick updates the label and schedules the next one; once the activity is
            // finishing, the chain stops at the next message.
            if (msg.what == 0 && !isFinishing()) {
                skipButton.setText("跳过(" + tickCountdown() + ")");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        app = ((MyApplication) getApplication());
        prefs = Preferences.getInstance().init(this);
        initViews();
        initData();
    }

    public void initData() {
        loginPresenter = new LoginRequest(this, this);
        thirdPartyPresenter = new ThirdPartyLoginRequester(this, this);
        advPresenter = new AdvListRequest(this, this);
        messagePresenter = new MessageListRequest(this, this);

        advPresenter.loadAdv("news.welcome");

        // A relogin runs only when a previous session was flagged; otherwise no login request and
        // no message load is made here.
        if (prefs.getBoolean("is_login")) {
            if (prefs.getBoolean("is_three_login")) {
                try {
                    // The third-party record is stored as a serialized string. If it cannot be
                    // read, the error is only printed and no login is sent.
                    DisanfangBean bean = SerializeUtils.deserialize(prefs.getString("disanfanglogin_info"));
                    thirdPartyPresenter.loginToServer(bean);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                String phone = prefs.getString("phone");
                String pwd = prefs.getString("pwd");
                loginPresenter.loginWithPassword(phone, pwd);
            }
            
        }
        
		// The flag is set right after the first tracking call, so the install event is sent once
		// per stored preferences.
		if(!prefs.getBoolean("is_first_istall")){
			 CommonUtils.track(this, "hxdl_istallnumber", null, 2);
			 prefs.setBoolean("is_first_istall", true);
		}
    }

    private ImageView adImage;

    public void initViews() {
        adImage = (ImageView) findViewById(R.id.imgView);

        findViewById(R.id.goaduRe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no ad link (an empty list, or no result yet) a click does nothing and
                // auto-jump stays on.
                if (TextUtils.isEmpty(adUrl)) return;
                CommonUtils.openUrl(adUrl, WelcomeActivity.this, true);
                CommonUtils.track(WelcomeActivity.this, "hxdl_ADclicksnumer", null, 2);
                autoJump = false;
            }
        });

        findViewById(R.id.tiaoguoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoJump = false;
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
        skipButton = (Button) findViewById(R.id.tiaoguoBtn);
    }

    private int tickCountdown() {
        countdown--;
        if (countdown == 1 && autoJump) {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        }
        return countdown;
    }

    /**
     * Updates the application's logged-in flag; a success also loads the messages. msg is unused.
     */
    @Override
    public void onLoginResult(boolean success, String msg) {
        if (success) {
            app.setLoggedIn(true);
            messagePresenter.loadMessages("", "10", "1");
        } else {
            app.setLoggedIn(false);
        }
    }

    /**
     * Same outcome as the password login; bean and msg are not read.
     */
    @Override
    public void onLoginResult(boolean success, DisanfangBean bean, String msg) {
        if (success) {
            app.setLoggedIn(true);
            messagePresenter.loadMessages("", "10", "1");
        } else {
            app.setLoggedIn(false);
        }
    }

    @Override
    public void onResult(List<AdvBean> list) {
    	
       // Only the first ad is used: its link goes to adUrl, and its image loads over the bundled
       // welcome picture, which also shows on error. An empty or null list leaves adUrl empty.
       if(list!=null && list.size()!=0){
    	   adUrl =list.get(0).getWwwFrom();
    	   Glide.with(this).load(list.get(0).getFileBrowseUrl()).placeholder(R.mipmap.welcome).error(R.mipmap.welcome).thumbnail(0.2f).into(adImage);
       }else{
    	   adImage.setImageResource(R.mipmap.welcome);
       }
        // Whatever the ad result, the first countdown tick is scheduled one second later.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onMessagesLoaded(List<MessageBean> messages) {
        if (messages == null || messages.size() == 0) return;
        for (int i = 0; i < messages.size(); i++) {
            showMessageNotification(messages.get(i).getSubject(), messages.get(i).getContent());
        }
    }

    private void showMessageNotification(String subject, String content) {
        Intent intent = new Intent(this, MessageListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every notification uses request code 100 with FLAG_UPDATE_CURRENT, so they all share one
        // PendingIntent that opens MessageListActivity.
        PendingIntent pIntent = PendingIntent.getActivity(this, 100,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper notificationHelper = new NotificationHelper(this, 2);
        notificationHelper.showBigText(pIntent, R.drawable.logo_huaxia, "您有一条新通知", subject,
                content, true, true, false);
        // Keeps only the most recent helper.
        this.notificationHelper = notificationHelper;
    }

    /**
     * Reports the page start and stop to the Umeng analytics agent itself, since this class
     * extends Activity rather than BaseActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
