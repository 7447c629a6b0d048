/*
 * Hosts the app's four main sections as fragments in a pager driven by a bottom tab bar, and
 * starts a version check once the pages are set up. Tapping the fourth tab also posts a refresh
 * event on the default EventBus before switching to it. The back key needs two presses within two
 * seconds to leave: the first press sets a shared flag and shows a hint, and a timer clears the
 * flag again.
 */
package com.nordeza.huaxia.geography.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.FragmentPagerListAdapter;
import com.nordeza.huaxia.geography.fragment.HomeFragment;
import com.nordeza.huaxia.geography.fragment.KanwuHomeFragment;
import com.nordeza.huaxia.geography.fragment.MyselfFragment;
import com.nordeza.huaxia.geography.fragment.StoreFragment;
import com.nordeza.huaxia.geography.listener.ItemClickListener;
import com.nordeza.huaxia.geography.model.VersionCheckRequest;
import com.nordeza.huaxia.geography.utils.StringHolder;
import com.nordeza.huaxia.geography.view.BottomTabBar;
import com.nordeza.huaxia.geography.view.ViewPagerNotSlide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    /**
     * Static, so the double-press state is shared by all instances. It is written from the Timer's
     * thread as well as from the main thread.
     */
    private static Boolean isExit = false;
    private ViewPagerNotSlide viewPager;
    private BottomTabBar bottomTabBar;
    private HomeFragment homeFragment;
    private KanwuHomeFragment kanwuFragment;
    private StoreFragment storeFragment;
    private MyselfFragment myselfFragment;

    private VersionCheckRequest checkRequest;

    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        homeFragment = new HomeFragment();
        kanwuFragment = new KanwuHomeFragment();
        storeFragment = new StoreFragment();
        myselfFragment = new MyselfFragment();

        fragmentList.add(homeFragment);
        fragmentList.add(kanwuFragment);
        fragmentList.add(storeFragment);
        fragmentList.add(myselfFragment);

        viewPager = (ViewPagerNotSlide) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerListAdapter(getSupportFragmentManager(), fragmentList));
        // A limit of 4 with four pages keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);

        checkRequest = new VersionCheckRequest(this);
        checkRequest.checkUpdate(false);
    }



    @Override
    public void initViews() {
        viewPager = (ViewPagerNotSlide) findViewById(R.id.viewPager);
        bottomTabBar = (BottomTabBar) findViewById(R.id.bottomTabBar);
        bottomTabBar.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 3 is myselfFragment, the last one added to fragmentList. The "refresh"
                // event is posted before the switch, on every tap of that tab, including when it
                // is already showing.
                if (position == 3) {
                    EventBus.getDefault().post(new StringHolder("refresh"));
                }
                viewPager.setCurrentItem(position, true);
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and super is not called for it, so the default back
        // handling does not close the activity; only confirmExit decides.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit(){
        // Example: a press at 0 s shows the hint, and a second press at 1.5 s finishes and ends
        // the process. A second press at 2.5 s instead finds the flag cleared and starts over.
        if (isExit == false ) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer exitTimer = new Timer();
            // Each first press creates its own Timer, which cancels itself after resetting the
            // flag so its thread does not linger.
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    exitTimer.cancel();
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
