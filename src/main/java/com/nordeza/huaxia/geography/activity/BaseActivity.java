/*
 * Base for the app's screens. onCreate inflates the subclass layout, then calls initViews,
 * initListeners and initData in that order, so views exist before listeners and data touch them. A
 * theme saved in preferences overrides whichever theme is requested. The chosen theme is
 * remembered so that a change can trigger recreation when focus returns.
 */
package com.nordeza.huaxia.geography.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.ThemeUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public final String className = getClass().getName();
    private int themeRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void setTheme(int resid) {
        Preferences prefs = Preferences.getInstance().init(this);
        int savedThemeRes = prefs.getInt("savedTheme");
        // Only a positive saved value counts; a value of zero or below keeps the requested theme.
        if ((savedThemeRes > 0) && (savedThemeRes != resid)) {
            resid = savedThemeRes;
        }
        themeRes = resid;
        super.setTheme(resid);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ThemeUtils.recreateIfChanged(this, themeRes);
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void initListeners() {
    }

    public abstract void initData();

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
