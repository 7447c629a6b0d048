/*
 * Shows a tabbed home screen whose tabs come from a server list. initData asks HomeRequester for
 * the first page of tab entries. onResult receives that list, appends a local community tab,
 * rebuilds the pager adapter and tab strip, resets the per-tab loaded flags and binds tab 0. After
 * that, each time the pager settles, loadPage binds the selected tab's view once, choosing the
 * view by the entry's id. The empty-state text also works as a retry button that repeats the same
 * request.
 */
package com.nordeza.huaxia.geography.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.HomePagerAdapter;
import com.nordeza.huaxia.geography.activity.QRCodeActvity;
import com.nordeza.huaxia.geography.activity.SearchActivity;
import com.nordeza.huaxia.geography.bean.HomeBean;
import com.nordeza.huaxia.geography.model.HomeRequester;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.utils.permission.PermissionCallback;
import com.nordeza.huaxia.geography.utils.permission.PermissionsUtil;
import com.nordeza.huaxia.geography.view.callback.ListCallback;
import com.nordeza.huaxia.geography.view.home.CommunityView;
import com.nordeza.huaxia.geography.view.home.HomePagerView;
import com.nordeza.huaxia.geography.view.home.PhotoGraphysPagerView;
import com.nordeza.huaxia.geography.view.home.VideoActivityView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements ListCallback<HomeBean> {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the server entries plus the appended community entry. Indices here match pager
     * positions and the keys of loadedPages.
     */
    private List<HomeBean> homeBeans = new ArrayList<>();
    private HomePagerAdapter adapter;
    /**
     * Maps a pager position to whether its view has been bound. onResult fills it with false for
     * every position before loadPage is first called.
     */
    private Map<Integer, Boolean> loadedPages = new HashMap<>();
    private HomeRequester homePresenter;
    private ProgressBar loadingBar;
    private TextView emptyText;
    /**
     * Both values are sent as strings and never change, so a retry always requests the same first
     * page of 10.
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    private int currentPage = 0;

    @Override
    protected void initData() {
        homePresenter = new HomeRequester(this, getActivity());
        homePresenter.loadHome(pageSize + "", pageNumber + "");
    }

    @Override
    public void onResult(List<HomeBean> list) {
        // Cleared first so that a successful retry does not stack a second copy of the tabs.
        homeBeans.clear();
        if (list != null && list.size() != 0) {
            homeBeans.addAll(list);
            // The community tab is built locally, always sits last and uses id "5", which loadPage
            // routes to CommunityView.
            HomeBean homeBean = new HomeBean();
            homeBean.setId("5");
            homeBean.setName("社区");
            homeBeans.add(homeBean);

            adapter = new HomePagerAdapter(getActivity(), homeBeans);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // This counts only the server entries, not the appended one: 4 entries give 5 fixed
            // tabs, and 5 entries give 6 scrollable ones.
            if (list.size() <= 4) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            // A fresh adapter means fresh page views, so every flag goes back to false.
            loadedPages.clear();
            for (int i = 0; i < homeBeans.size(); i++) {
                loadedPages.put(i, false);
            }
            // Binds the first tab directly, because no idle scroll event arrives until the user
            // swipes.
            loadPage(0);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("网络连接错误,点击重试");

        }
        // Hidden on both paths; tapping the retry text shows it again.
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        findView(R.id.Lintoolbar).setVisibility(View.VISIBLE);
        findView(R.id.commontoobr).setVisibility(View.GONE);

        tabLayout = (TabLayout) findView(R.id.account_tab_layout);
        viewPager = (ViewPager) findView(R.id.account_viewpager);
        loadingBar = (ProgressBar) findView(R.id.progressbar);
        emptyText = (TextView) findView(R.id.nulllsTv);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Kept inside the listener so the idle handler knows which page was selected last.
            private int selectedPosition;

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                currentPage = position;

            }
            // Idle means the pager has settled, so the selected
            // page is bound then rather than mid-swipe.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Tab 0 is flagged unloaded on every settle, so it rebinds each time the pager
                    // comes to rest on it. Other tabs bind only the first time.
                    if (selectedPosition == 0) {
                        loadedPages.put(0, false);
                    }
                    loadPage(selectedPosition);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        EditText searchEdit = (EditText)findView(R.id.phoneEdit);
        // Not focusable, so a tap fires the click listener and opens the search screen instead of
        // raising a keyboard.
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        findView(R.id.messageImag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQrScanner();
            }
        });

        findView(R.id.nulllsTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats initData's request; onResult hides the progress bar again when the
                // answer arrives.
                homePresenter.loadHome(pageSize + "", pageNumber + "");
                loadingBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openQrScanner() {
        // Camera permission is requested on every tap, and the scanner opens only from onGranted.
        PermissionsUtil.requestPermission(getActivity(),new PermissionCallback() {

            @Override
            public void onGranted(String[] permissions) {
                startActivity(new Intent(getActivity(), QRCodeActvity.class));
            }

            @Override
            public void onDenied(String[] permissions) {
                ToastUtils.showCenterToast("打开相机获取权限被拒绝", getActivity());
            }
        }, new String[]{ Manifest.permission.CAMERA} );

    }
    private void loadPage(int position) {
        // Expects the position to be present in loadedPages, which onResult fills for every tab.
        if (loadedPages.get(position)) {
            return;
        }
        // Ids "1" and "2" pick dedicated views, "5" picks the community view, and any other id
        // picks the video view; for example, id "3" goes to getVideoView.
        if (homeBeans.get(position).getId().equals("1")) {
            HomePagerView view = adapter.getHomePager(position);
            if (view != null) {
                view.bindHomeData(homeBeans.get(position), position,homeBeans.get(position).getId());
            }
        } else if (homeBeans.get(position).getId().equals("2")) {
            PhotoGraphysPagerView view = adapter.getPhotoPager(position);
            if (view != null) {
                view.bindHomeData(homeBeans.get(position), position,homeBeans.get(position).getId());
            }
        } else if (homeBeans.get(position).getId().equals("5")) {
            CommunityView view = adapter.getCommunityView(position);
            if (view != null) {
                view.loadData();
            }
        } else {
            VideoActivityView view = adapter.getVideoView(position);
            if (view != null) {
                view.bindData(homeBeans.get(position), position,homeBeans.get(position).getId());
            }
        }
        // Set after the dispatch, so later settles on this tab skip it; tab 0 is the exception,
        // because the listener resets it.
        loadedPages.put(position, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }
}
