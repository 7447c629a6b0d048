/*
 * Builds a two-tab screen whose TabLayout is bound to a ViewPager holding a collect-list fragment
 * and a browse-history fragment. initViews finds the tab strip and pager in the layout named by
 * getLayoutId, creates both fragments and their titles, and hands them to one FragmentTabAdapter.
 * initData sets the header text and makes the back button close the activity.
 */
package com.nordeza.huaxia.geography.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.FragmentTabAdapter;
import com.nordeza.huaxia.geography.fragment.collect.BrowseHistoryFragment;
import com.nordeza.huaxia.geography.fragment.collect.CollectFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectBaseActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private FragmentTabAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> tabTitles;

    private CollectFragment collectFragment;
    private BrowseHistoryFragment browseHistoryFragment;

    @Override
    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.account_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.account_viewpager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.chenghuang));
        collectFragment = new CollectFragment();
        browseHistoryFragment = new BrowseHistoryFragment();

        // The fragments and tabTitles lists are matched by index, so a page added to one needs its
        // title at the same position in the other.
        fragments = new ArrayList<>();
        fragments.add(collectFragment);
        fragments.add(browseHistoryFragment);

        tabTitles = new ArrayList<>();
        tabTitles.add("我的收藏");
        tabTitles.add("阅读历史");

        // Fixed mode spreads the two tabs evenly across the strip instead of letting it scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with only two pages keeps both fragments alive, so switching tabs never
        // recreates either list.
        viewPager.setOffscreenPageLimit(3);

        // Binding the tabs to the pager keeps the selected tab and the visible page in step in
        // both directions.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.title)).setText("收藏列表");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public int getLayoutId() {
        // This layout must contain account_tab_layout and account_viewpager, or initViews gets null
        // views.
        return R.layout.collect_fragment;
    }
}
