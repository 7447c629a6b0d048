/*
 * Lists the user's purchases in a two-column grid, 10 per page through BuysListRequest. initData
 * asks for page 1, pull-to-refresh goes back to page 1, and load-more increments pageNum;
 * refreshing tells onResult whether to replace the list or append to it. The activity is its own
 * BaseListAdapter.ItemProvider, supplying the list, the row layout and the binding for each row.
 * Items whose status is "1" show their number and open KanwuDetailsActivity, and the others show
 * "(已下架)" and ignore taps.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.bean.BuysBean;
import com.nordeza.huaxia.geography.model.BuysListRequest;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的购买
 */
public class BuyListActivity extends BaseActivity implements OnRefreshListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, BaseListAdapter.ItemProvider, ListCallback<BuysBean> {

    private BuysListRequest presenter;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private BaseListAdapter adapter;

    private ProgressBar progressBar;


    /**
     * Handed to the adapter through getData, so changes appear only after notifyDataSetChanged.
     */
    protected List<BuysBean> data = new ArrayList<>();

    protected TextView emptyView;

    /**
     * Sent as the first argument of every fetch and never changed here.
     */
    private String newspaperType = "0";

    protected int pageSize = 10;

    /**
     * Pages start at 1. Page size and number are sent as strings, for example "10" and "1".
     */
    protected int pageNum = 1;

    /**
     * True for the first load and for refreshes, false after a load-more; onResult uses it to
     * choose between replacing the list and appending to it.
     */
    protected boolean refreshing = true;

    @Override
    public int getLayoutId() {
        return R.layout.smart_refreshlayout_layout;
    }

    @Override
    public void initData() {
        presenter = new BuysListRequest(this, this);

        // refreshing starts as true, so the first page fills the empty list the way a refresh
        // would.
        presenter.fetchBuys(newspaperType, pageSize + "", pageNum + "");
    }

    @Override
    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        // The activity is registered under both listener interfaces it implements. onRefresh restarts
        // from page 1, and onLoadMore asks for the next page.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        emptyView = (TextView) findViewById(R.id.nulllsTv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        ((TextView) findViewById(R.id.title)).setText("我的购买");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(BuyListActivity.this, 2));

        adapter = new BaseListAdapter(this, this);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onResult(List<BuysBean> result) {

        // A refresh with no items shows the empty view. A load-more with no items calls
        // refreshLayout.finishLoadMoreWithNoMoreData() and keeps the existing list.
        if (refreshing) {
            data.clear();
            if (result != null && result.size() != 0) {
                data.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (result == null || result.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                data.addAll(result);
            }
        }
        adapter.notifyDataSetChanged();

        // Both finishRefresh() and finishLoadMore() run after every result, whichever request produced it.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(View.GONE);
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        refreshing = true;
        presenter.fetchBuys(newspaperType, pageSize + "", pageNum + "");
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshing = false;
        // Each gesture asks for the next page: after pages 1 and 2 the next request is for page 3.
        // A refresh puts it back to 1.
        pageNum++;
        presenter.fetchBuys(newspaperType, pageSize + "", pageNum + "");

    }

    @Override
    public List<BuysBean> getData() {
        return data;
    }


    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.kanwu_items;
    }


    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, final T item) {
        final BuysBean buy = (BuysBean) item;

        holder.setText(R.id.namesTv, buy.getNewspaperName());
        // Only status "1" counts as available. Null, empty or any other value shows the item as
        // removed and makes it untappable.
        final boolean clickable = !TextUtils.isEmpty(buy.getStatus()) && buy.getStatus().equals("1");
        if (clickable) {
            holder.setText(R.id.desTv, buy.getNewspaperNo());
        } else {
            holder.setText(R.id.desTv, "(已下架)");
        }
        ImageView logoView = (ImageView) holder.getView(R.id.imageview);

        // The logo is loaded only when its URL is non-null.
        if (buy.getLogoBrowseUrl() != null) {
            ImageLoader.loadVerticalImage(this, buy.getLogoBrowseUrl(), logoView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    Intent intent = new Intent(BuyListActivity.this, KanwuDetailsActivity.class);
                    intent.putExtra("ids", buy.getNewspaperNoId());
                    // Any type other than "0" opens the book title.
                    if (buy.getNewspaperType().equals("0")) {
                        intent.putExtra("statu", "刊物详情");// 0:刊物 1：图书
                    } else {
                        intent.putExtra("statu", "图书详情");
                    }

                    startActivity(intent);
                }
            }
        });
    }



}
