/*
 * Settings screen. initViews finds the rows and wires each tappable one to the shared onClick.
 * initData then fills the labels from stored state (version name, saved font-size theme, cache
 * size) and shows or hides rows by login state. onClick dispatches by view id: it clears the
 * cache, opens the font-size and traffic pickers, checks for updates, opens the about or contact
 * page, or routes to the profile and account-binding screens, sending a logged-out user to login
 * first. Logout goes through LogoutRequester, whose callback onType clears the login flag, posts
 * an "exit" event on EventBus and closes the screen.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.model.LogoutRequester;
import com.nordeza.huaxia.geography.model.VersionCheckRequest;
import com.nordeza.huaxia.geography.utils.AppUtil;
import com.nordeza.huaxia.geography.utils.CacheUtils;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.StringHolder;
import com.nordeza.huaxia.geography.utils.ThemeUtils;
import com.nordeza.huaxia.geography.view.SizeSelectDialog;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener, LogoutRequester.LogoutCallback {

    private MyApplication app;
    private LogoutRequester logoutPresenter;
    private VersionCheckRequest versionChecker;
    private TextView textSizeView; // 设置的是字体大小
    private String versionName;
    private TextView versionView;
    private TextView clearCacheView;//清除缓存
    private RelativeLayout accountEditLayout;

    private TextView logoutView;

    /**
     * Holds a style resource id read from the "savedTheme" preference; initData turns it into the
     * size label, and the size dialog uses it to preselect a radio button.
     */
    private int themeStyle;//保存的字体主题信息
    private Preferences prefs;
    private ToggleButton pushToggle;


    /**
     * Must run after initViews: it writes into versionView, textSizeView, clearCacheView,
     * accountEditLayout and logoutView, which are all found there, so running it first would hit
     * null fields.
     */
    @Override
    public void initData() {
        versionName = AppUtil.getVersionName(this);
        versionView.setText(versionName);

        app = (MyApplication) getApplication();
        // prefs is set here and later used by onType to clear "is_login", so a logout callback
        // relies on initData having run.
        prefs = Preferences.getInstance().init(this);

        //读取本地保存的字体主题
        themeStyle = prefs.getInt("savedTheme");

        // Maps the stored style id to a one-character label. A stored 0 is labeled 中 like the
        // normal style, and any other unmatched id leaves the label as the layout set it.
        if (themeStyle == R.style.AppTheme_Smallsize) {
            textSizeView.setText("小");
        }

        else if (themeStyle == R.style.AppTheme_NormalSize || themeStyle == 0) {

            textSizeView.setText("中");
        }

        else if (themeStyle == R.style.AppTheme_LargeSize) {

            textSizeView.setText("大");
        }

        else if (themeStyle == R.style.AppTheme_BigSize) {

            textSizeView.setText("特");
        }


        // Computing the cache size can throw; the exception is only printed, the label keeps its
        // layout text, and the screen still opens.
        try {
            String totalCache = CacheUtils.getTotalCacheSize(this);
            clearCacheView.setText(totalCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity passes itself as the LogoutCallback, so a completed logout arrives at
        // onType below.
        logoutPresenter = new LogoutRequester(this, this); // 初始化退出接口

        // The account-binding row is shown or hidden from a flag held by MyApplication, read once
        // when the screen opens.
        if (app.isAccountEditHidden()) {
            accountEditLayout.setVisibility(View.GONE);
        } else {
            accountEditLayout.setVisibility(View.VISIBLE);
        }

        // The logout row appears only for a logged-in user; this too is read once here and not
        // refreshed while the screen stays open.
        if (app.isLoggedIn()) { // 未登陆隐藏退出按钮；
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
        versionChecker = new VersionCheckRequest(this); //初始化检查版本更新接口
    }

    @Override
    public void initViews() {
        clearCacheView = findViewById(R.id.clearCathcTv);
        textSizeView = findViewById(R.id.textsizeTv);

        versionView = findViewById(R.id.versionTv);

        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("设置");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pushToggle = findViewById(R.id.pushToggBtn);

        accountEditLayout = findViewById(R.id.accountEditRe);
        findViewById(R.id.clearHcRe).setOnClickListener(this);

        findViewById(R.id.textsetRe).setOnClickListener(this);

        findViewById(R.id.wifisetRe).setOnClickListener(this);

        findViewById(R.id.versionRe).setOnClickListener(this);

        findViewById(R.id.aboutRe).setOnClickListener(this);

        findViewById(R.id.contectRe).setOnClickListener(this);
        findViewById(R.id.editPersonInfoRe).setOnClickListener(this);

        accountEditLayout.setOnClickListener(this);

        logoutView = (TextView) findViewById(R.id.exitLogin);

        logoutView.setOnClickListener(this);

        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });


    }

    /**
     * Single handler for every row registered in initViews except the back button, which has its
     * own listener; a view id with no matching case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearHcRe: //清除缓存

                // After clearing, the size is read again rather than set to zero, so the label
                // shows whatever CacheUtils still reports; if that read throws, the old size stays
                // on screen.
                CacheUtils.clearAllCache(this);

                Toast.makeText(this, "缓存已清理", Toast.LENGTH_SHORT).show();

                try {
                    String totalCache = CacheUtils.getTotalCacheSize(this);
                    clearCacheView.setText(totalCache);
                } catch (Exception e) {
                    e.printStackTrace();

                }

                break;

            case R.id.textsetRe: //调节字体大小的方法
                // The same SizeSelectDialog class serves both pickers; here the fourth "special"
                // option is made visible, while the traffic picker below hides it.
                SizeSelectDialog sizeSelectDialog = new SizeSelectDialog(SettingActivity.this).build();
                sizeSelectDialog.setTitle("字体大小");
                sizeSelectDialog.setSmallText("小");
                sizeSelectDialog.setNormalText("中");
                sizeSelectDialog.setLargeText("大");
                sizeSelectDialog.setSpecial("特", View.VISIBLE);
                // Preselects the radio button for the saved theme. themeStyle is not reassigned
                // anywhere in this class after initData.
                sizeSelectDialog.setSize(themeStyle);

                sizeSelectDialog.show();

                // The listener is attached after show(). Radio ids btn_one to btn_four map in
                // order to the small, normal, large and special styles; for example, checking
                // btn_three applies AppTheme_LargeSize. Any other id applies nothing.
                sizeSelectDialog.setOnSizeChanged(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        if (checkedId == R.id.btn_one) {
                            ThemeUtils.applyTheme(SettingActivity.this, R.style.AppTheme_Smallsize, true);
                        } else if (checkedId == R.id.btn_two) {
                            ThemeUtils.applyTheme(SettingActivity.this, R.style.AppTheme_NormalSize, true);
                        } else if (checkedId == R.id.btn_three) {
                            ThemeUtils.applyTheme(SettingActivity.this, R.style.AppTheme_LargeSize, true);
                        } else if (checkedId == R.id.btn_four) {
                            ThemeUtils.applyTheme(SettingActivity.this, R.style.AppTheme_BigSize, true);
                        }
                    }
                });

                break;

            case R.id.wifisetRe://Wifi流量
                SizeSelectDialog trafficDialog = new SizeSelectDialog(SettingActivity.this).build();
                trafficDialog.setTitle("非wifi网络流量");
                trafficDialog.setSmallText("最佳大图");

                trafficDialog.setNormalText("智能下图");
                trafficDialog.setLargeText("不下载图");
                trafficDialog.setSpecial("", View.GONE);

                trafficDialog.show();

                trafficDialog.setOnSizeChanged(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                    }
                });

                break;

            case R.id.versionRe: // 检查更新
                versionChecker.checkUpdate(true);
                break;

            case R.id.aboutRe://关于

                // The about and contact rows both open AboutContactActivity; the "iswhere" extra,
                // 1 here and 2 below, is the only difference between the two launches.
                Intent intent = new Intent(SettingActivity.this, AboutContactActivity.class);
                intent.putExtra("iswhere", 1);
                startActivity(intent);
                break;

            case R.id.contectRe://联系我们
                Intent contactIntent = new Intent(SettingActivity.this, AboutContactActivity.class);
                contactIntent.putExtra("iswhere", 2);
                startActivity(contactIntent);
                break;


            case R.id.editPersonInfoRe:  //个人资料
                // A logged-out user is sent to LoginActivity with request code 1 instead of the
                // profile screen; account binding below uses the same check and code.
                if (!app.isLoggedIn()) {

                    startActivityForResult(new Intent(this, LoginActivity.class), 1);

                } else {
                    startActivity(new Intent(this, UpdateUserInfoActivity.class));
                }
                break;

            case R.id.accountEditRe://账号绑定
                if (!app.isLoggedIn()) {

                    startActivityForResult(new Intent(this, LoginActivity.class), 1);

                } else {
                    startActivity(new Intent(this, AccountBindActivity.class));
                }
                break;

            case R.id.exitLogin: // 退出账号
                // Nothing changes locally here; login state is cleared only when LogoutRequester
                // reports back through onType.
                logoutPresenter.logout();
                break;


        }
    }

    /**
     * Logout success callback; the result string is not read. It clears the login state in both
     * MyApplication and the "is_login" preference so the two agree, broadcasts an "exit"
     * StringHolder to EventBus subscribers, and then closes the screen.
     */
    @Override
    public void onType(String result) {

        MyApplication myApplication = (MyApplication) getApplication();
        myApplication.setLoggedIn(false);
        prefs.setBoolean("is_login", false);
        EventBus.getDefault().post(new StringHolder("exit"));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_activity;
    }
}
