/*
 * Hosts three fixed child fragments in a tabbed pager, all built once in initViews, and a search
 * button that opens SearchActivity. The titles and fragments are kept in the same order, one title
 * per page. initData has nothing to do because the pages are created up front.
 */
package com.nordeza.huaxia.geography.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.FragmentTabAdapter;
import com.nordeza.huaxia.geography.activity.SearchActivity;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.fragment.kanwu.BooksFragment;
import com.nordeza.huaxia.geography.fragment.kanwu.KanwuFragment;
import com.nordeza.huaxia.geography.fragment.kanwu.SubscriptionFragment;

import java.util.ArrayList;
import java.util.List;

public class KanwuHomeFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private FragmentTabAdapter pagerAdapter;
    /**
     * Kept in the same order as titles, so page n shows title n.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    private KanwuFragment kanwuFragment;
    private BooksFragment booksFragment;
    private SubscriptionFragment subscriptionFragment;

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findView(R.id.account_tab_layout);
        viewPager = (ViewPager)findView(R.id.account_viewpager);

        kanwuFragment = new KanwuFragment();
        booksFragment = new BooksFragment();
        subscriptionFragment = new SubscriptionFragment();
        fragments = new ArrayList<>();
        fragments.add(kanwuFragment);
        fragments.add(booksFragment);
        fragments.add(subscriptionFragment);

        titles = new ArrayList<>();
        titles.add("电子刊");
        titles.add("电子书");
        titles.add("订阅");

        // Fixed mode spreads the three tabs evenly across the strip instead of letting it scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));

        // The child fragment manager ties the three pages to this fragment's lifecycle rather than
        // the activity's.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, this limit keeps every page alive, so switching tabs never recreates a
        // page's view.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tabs from the pager's adapter and keeps tab selection
        // and page swipes in step.
        tabLayout.setupWithViewPager(viewPager) ;

        findView(R.id.searchImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startActivity(new Intent(getActivity(),SearchActivity.class));
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.kanwu_home_fragment;
    }
}
