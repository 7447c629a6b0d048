/*
 * Shows the user's subscriptions as a paged list with pull-to-refresh and load-more. initData asks
 * BuysListRequest for page 1, and onRefresh and onLoadMore ask again with pageNum reset or
 * advanced. Both set isRefresh so the shared onResult knows whether to replace dataList or append
 * to it. The adapter reads dataList through getData and draws each row with bindItem. bindItem
 * shows the dates and, only for items with a publication day that are not expired, a detail arrow
 * whose tap opens KanwuDetailsActivity.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.bean.BuysBean;
import com.nordeza.huaxia.geography.model.BuysListRequest;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

//我的订阅列表页

public class SubscribeListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, BaseListAdapter.ItemProvider, ListCallback<BuysBean> {

    private SmartRefreshLayout refreshLayout;

    protected TextView emptyView;

    private RecyclerView recyclerView;

    /**
     * Backing list for the adapter, handed out by getData; it is only cleared and appended to in
     * place, never reassigned, and is followed by notifyDataSetChanged after each change.
     */
    protected List<BuysBean> dataList = new ArrayList<>();

    private BuysListRequest presenter;

    private BaseListAdapter adapter;

    private ProgressBar progressBar;

    /**
     * Forty rows per request; pageSize and pageNum are converted to strings on every fetch.
     */
    protected int pageSize = 40;
    protected int pageNum = 1;

    /**
     * Set by whichever of onRefresh or onLoadMore ran last, and read by onResult to pick replace
     * or append; it starts true so the first page from initData replaces the list.
     */
    protected boolean isRefresh = true;

    @Override
    public void initData() {

        presenter = new BuysListRequest(SubscribeListActivity.this, this);
        // The first argument "1" is passed unchanged on every fetch in this class.
        presenter.fetchBuys("1", String.valueOf(pageSize), String.valueOf(pageNum));
    }

    /**
     * On refresh, the list is cleared first and a null or empty result shows emptyView. On a
     * next-page load, a null or empty result calls finishLoadMoreWithNoMoreData() and keeps the list. The progress bar is
     * hidden in every case.
     */
    @Override
    public void onResult(List<BuysBean> result) {
        if (isRefresh) {
            dataList.clear();
            if (result == null || result.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);

            } else {
                dataList.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }

        } else {
            if (result == null || result.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                dataList.addAll(result);
            }

        }

        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        progressBar.setVisibility(View.GONE);

    }

    @Override
    public int getLayoutId() {
        return R.layout.smart_refreshlayout_layout;
    }

    @Override
    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // The activity is registered as both listeners; onRefresh below restarts at page 1 and onLoadMore asks
        // for the next page.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        emptyView = (TextView) findViewById(R.id.nulllsTv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("我的订阅");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.gray_ef));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is its own ItemProvider, so the adapter takes rows from getData, layouts
        // from getLayoutId(parent, viewType) and binding from bindItem.
        adapter = new BaseListAdapter<>(this, this);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes a refresh start over from the first page instead of where
        // load-more left off.
        pageNum = 1;
        isRefresh = true;
        presenter.fetchBuys("1", String.valueOf(pageSize), String.valueOf(pageNum));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isRefresh = false;
        // pageNum is advanced before the request, so after the initial page the first load-more
        // asks for page 2, which is rows 41 to 80 at a page size of 40. It is not rolled back when
        // that page comes back empty.
        pageNum += 1;
        presenter.fetchBuys("1", String.valueOf(pageSize), String.valueOf(pageNum));

    }

    @Override
    public List<BuysBean> getData() {
        return dataList;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.subscribe_items;
    }

    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T item) {
        // The cast holds because the adapter only gets items from dataList, which holds BuysBean.
        BuysBean bean = (BuysBean) item;
        holder.setText(R.id.titleTv, bean.getNewspaperName());

        ImageView rightImageView = (ImageView) holder.getView(R.id.imga_right);
        rightImageView.setVisibility(View.GONE);

        // A recycled row may still carry another item's tap; only an open item sets it again below.
        holder.itemView.setOnClickListener(null);
        if (!TextUtils.isEmpty(bean.getBeginTime()) && !TextUtils.isEmpty(bean.getEndTime())) {
            // The period label reads "begin至end" only when both dates are present; otherwise it is
            // set to empty so a recycled row shows no stale period.
            holder.setText(R.id.qiTv, bean.getBeginTime() + "至" + bean.getEndTime());
        } else holder.setText(R.id.qiTv, "");
        // status 为 2 表示过期，过期时不显示刊物详情按钮
        boolean isOutTime = false;
        if (!TextUtils.isEmpty(bean.getStatus())) {
            if (bean.getStatus().equals("2")) {
                isOutTime = true;
            }
        }

        // The time line shows the creation time, with the newspaper number appended after four
        // spaces when that number is not empty.
        if (!TextUtils.isEmpty(bean.getNewspaperNo())) {
            holder.setText(R.id.timeTv, bean.getCreateTime() + "    " + bean.getNewspaperNo());
        } else {
            holder.setText(R.id.timeTv, bean.getCreateTime());
        }
        // 日期为空时隐藏刊物详情按钮
        if (TextUtils.isEmpty(bean.getPubDay())) {
            rightImageView.setVisibility(View.GONE);
        } else {
            // An expired item returns here with the arrow hidden and no click listener.
            if (isOutTime) {
                return;
            }
            rightImageView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(SubscribeListActivity.this, KanwuDetailsActivity.class);
                    // The detail screen receives the newspaper number id under "ids" and the title
                    // text 刊物详情 under "statu".
                    intent.putExtra("ids", bean.getNewspaperNoId());
                    intent.putExtra("statu", "刊物详情");
                    startActivity(intent);
                }
            });
        }
    }
}
