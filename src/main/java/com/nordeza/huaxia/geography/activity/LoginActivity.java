/*
 * Offers two ways to log in as tabs over a ViewPager: PhoneLoginFrag first and CodeLoginFrag
 * second, each with its tab title, all built once in initViews. The back button only closes the
 * screen.
 */
package com.nordeza.huaxia.geography.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.FragmentTabAdapter;
import com.nordeza.huaxia.geography.fragment.login.CodeLoginFrag;
import com.nordeza.huaxia.geography.fragment.login.PhoneLoginFrag;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;

    private PhoneLoginFrag phoneFrag;
    private CodeLoginFrag codeFrag;

    @Override
    public int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        ((TextView)findViewById(R.id.title)).setText("登录");
        tabLayout = (TabLayout) findViewById(R.id.account_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.account_viewpager);
        phoneFrag = new PhoneLoginFrag();
        codeFrag = new CodeLoginFrag();
        fragments = new ArrayList<>();
        fragments.add(phoneFrag);
        fragments.add(codeFrag);
        tabTitles = new ArrayList<>();
        tabTitles.add("账号登录");
        tabTitles.add("验证码登录");

        //TAB布局设置
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        // The fragments and tabTitles lists are paired by index, so the first tab title belongs to
        // PhoneLoginFrag and the second to CodeLoginFrag.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 3 keeps both fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tab list from the pager's adapter, so the tabs it
        // creates replace the two added just above.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();   }});
    }
}
