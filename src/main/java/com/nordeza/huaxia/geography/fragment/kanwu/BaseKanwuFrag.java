/*
 * Shows KanWuBean items in a two-column grid with pull-to-refresh and auto load-more. Subclasses
 * decide which requests to send. Each result comes back in onResult. There, isRefresh decides
 * whether the page replaces the list or is appended to it. The first item of a refreshed page also
 * records the current newspaper id and title in MyApplication.
 */
package com.nordeza.huaxia.geography.fragment.kanwu;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.KanWuAdapter;
import com.nordeza.huaxia.geography.bean.KanWuBean;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.model.KanwuListRequester;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKanwuFrag extends BaseFragment implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        OnRefreshListener, ListCallback<KanWuBean> {

    private ProgressBar progressBar;
    protected RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    protected TextView emptyView;

    protected KanwuListRequester requester;
    protected KanWuAdapter adapter;

    protected ArrayList<KanWuBean> items = new ArrayList<>();
    /**
     * Starts true, so the first result, from the request in initData, is handled as a refresh and
     * replaces the list.
     */
    protected boolean isRefresh = true;
    protected int pageSize = 10;
    /**
     * Pages are numbered from 1.
     */
    protected int pageNum = 1;
    /**
     * Copied into the adapter when initData creates it. Subclasses set it in initViews, which runs
     * before initData, so the adapter gets the subclass value.
     */
    protected String status = "刊物详情";
    private MyApplication application;

    public int getLayoutId() {
        return R.layout.smart_refreshlayout_layout;
    }

    @Override
    protected void initViews() {
        findView(R.id.toolbar).setVisibility(View.GONE);
        progressBar = (ProgressBar) findView(R.id.progressbar);
        emptyView = (TextView) findView(R.id.nulllsTv);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        application = (MyApplication) getActivity().getApplication();
        requester = new KanwuListRequester(this, getActivity());
        // The adapter shares the items list, so onResult changes items in place and then calls
        // notifyDataSetChanged.
        adapter = new KanWuAdapter(getActivity(), items, status);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResult(List<KanWuBean> result) {
        if (isRefresh) {
            items.clear();
            // A refresh with no data leaves the list empty and shows the empty view.
            if (result == null || result.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // SubscriptionFragment reads these values when the user taps a pay option, so they
                // follow the first item of the last non-empty refresh.
                application.setNewspaperId(result.get(0).getNewspaperId());
                application.setNewspaperTitle(result.get(0).getTitle());
                items.addAll(result);
                emptyView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
        } else {
            if (result == null || result.size() == 0) {
                // An empty page during load-more tells the layout that no more data remains. The
                // item list is left as it was.
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                items.addAll(result);
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
            }
        }
        // Hidden after every result, whether it came from a refresh or a load-more.
        progressBar.setVisibility(View.GONE);
    }
}
