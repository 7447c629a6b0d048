/*
 * Shows works grouped by category, with one tab and one ViewPager page per category. initData asks
 * BannerRequester for the category list and reads the starting tab from the intent extra "index".
 * onClassify then builds the pager adapter, picks the tab mode, sets a not-loaded flag for each
 * position and selects the starting page. loadPage gives a page's ProductionView its category id
 * through setKeyword, at most once per flag. The pager's scroll listener calls loadPage whenever
 * scrolling goes idle. Tapping the empty text requests the categories again.
 */
package com.nordeza.huaxia.geography.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.ProductionPagerAdapter;
import com.nordeza.huaxia.geography.bean.Banners;
import com.nordeza.huaxia.geography.bean.CommunityClassifyBean;
import com.nordeza.huaxia.geography.model.BannerRequester;
import com.nordeza.huaxia.geography.view.communityproduction.ProductionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionClassifyActivity extends BaseActivity implements
        BannerRequester.BannerCallback {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ProductionPagerAdapter pagerAdapter;
    private List<CommunityClassifyBean> classifyList = new ArrayList<>();
    private BannerRequester presenter;
    /**
     * Maps a pager position to whether that page has already been given its category id.
     * onClassify fills it with one false entry per category.
     */
    private Map<Integer, Boolean> loadedMap = new HashMap<>();
    /**
     * Id of the category last passed to a page. It starts as the first category's id whenever a
     * list arrives.
     */
    private String currentId = "1";
    /**
     * Page selected once categories arrive. It is 0 when the intent has no "index" extra.
     */
    private int initialIndex = 0;

    @Override
    public void initData() {
        presenter = new BannerRequester(this, this);
        presenter.loadClassify();
        initialIndex = getIntent().getIntExtra("index", 0);
    }

    @Override
    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.account_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.account_viewpager);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        emptyText = (TextView) findViewById(R.id.nulllsTv);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText("作品详情");
        findViewById(R.id.commontoobr).setVisibility(View.VISIBLE);
        findViewById(R.id.Lintoolbar).setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last position reported by onPageSelected, starting at 0. The idle handler uses it to
            // load the page that ended up selected.
            private int position;

            @Override
            public void onPageSelected(int position) {
                this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Loading waits until the pager has settled, so only the final selected page is
                // handled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // the first page is always reloaded when the pager settles on it
                    if (position == 0) {
                        loadedMap.put(0, false);
                    }
                    loadPage(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        emptyText.setOnClickListener(v -> presenter.loadClassify());
    }

    private void loadPage(int position) {
        // A page that already has its id is skipped, so swiping back to it leaves it as it is.
        if (loadedMap.get(position)) {
            return;
        }
        ProductionView view = pagerAdapter.getProductionView(position);
        // When the adapter returns no view, no id is passed on. The position is still marked as
        // loaded below.
        if (view != null) {
            currentId = classifyList.get(position).getId();
            view.setKeyword(currentId);
        }
        loadedMap.put(position, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void onClassify(List<CommunityClassifyBean> result) {
        // A null or empty list leaves the pager untouched and shows the empty text, which can be
        // tapped to retry.
        if (result == null || result.size() == 0) {
            emptyText.setText("暂 无 数 据");
            emptyText.setVisibility(View.VISIBLE);
        } else {
            classifyList.clear();
            classifyList.addAll(result);
            currentId = classifyList.get(0).getId();
            pagerAdapter = new ProductionPagerAdapter(this, classifyList);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Four or fewer tabs share the width; more tabs scroll. For example, 4 categories give
            // MODE_FIXED and 5 give MODE_SCROLLABLE.
            if (classifyList.size() <= 4) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            // The flags are reset for the new category list, with one false entry per position,
            // before the page at initialIndex is loaded.
            loadedMap.clear();
            for (int i = 0; i < classifyList.size(); i++) {
                loadedMap.put(i, false);
            }
            viewPager.setCurrentItem(initialIndex);
            // Posted so that it runs later on the UI thread, after the adapter and the current
            // item set here have been applied.
            viewPager.post(() -> loadPage(initialIndex));
            emptyText.setVisibility(View.GONE);
        }
        // The progress bar is hidden whether or not categories came back.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBanners(List<Banners> banners) {

    }
}
