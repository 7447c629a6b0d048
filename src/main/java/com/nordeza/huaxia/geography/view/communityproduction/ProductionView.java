/*
 * Shows a paged, pull-to-refresh list of ProductionBean entries for a host Activity. createView()
 * inflates the layout, wires the SmartRefreshLayout listeners, the adapter and a
 * ProductionListRequest, and must run before setKeyword or any refresh. Refresh asks for page 1
 * and load-more asks for the next page. Both answers come back through onResult, which replaces or
 * appends to the shared items list and ends the refresh animations. The adapter reads items
 * through getData and builds rows through getLayoutId and bindItem. Tapping a row opens a details
 * screen with that entry's image list.
 */
package com.nordeza.huaxia.geography.view.communityproduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.activity.ProductionDetailsViewpagerActivity;
import com.nordeza.huaxia.geography.bean.ProductionBean;
import com.nordeza.huaxia.geography.model.ProductionListRequest;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.view.CropImageView;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductionView extends View implements OnLoadMoreListener, OnRefreshListener, BaseListAdapter.ItemProvider, ListCallback<ProductionBean> {

    private RecyclerView recyclerView;
    private BaseListAdapter adapter;

    /**
     * The search keyword sent with every page request; it starts as the empty string.
     */
    private String keyword = "";
    private List<ProductionBean> items = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    protected ProductionListRequest presenter;

    // 每页多少条
    private int pageSize = 10;
    // 第几页
    private int pageIndex = 1;
    // 是否刷新
    private boolean refreshing = true;
    private Activity activity;
    private TextView emptyView;

    /**
     * The Activity is kept because it is used to inflate the layout, build the request and start
     * the details screen.
     */
    public ProductionView(Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Returns the inflated layout for the host to attach. This View itself is not part of that
     * hierarchy.
     */
    public View createView() {
        // 加载布局
        View view = View.inflate(activity,R.layout.smart_refreshlayout_layout, null);
        //RecyclerView
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        //菊花
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        emptyView = (TextView)view.findViewById(R.id.nulllsTv);

        // The shared layout's toolbar is hidden here because this list has none of its own.
        view.findViewById(R.id.toolbar).setVisibility(GONE);

        //设置 RecyclerView 布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        //获取刷新布局
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        //添加刷新监听结果
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // 创建适配器
        adapter = new BaseListAdapter<>(activity, this);
        // 设置适配器
        recyclerView.setAdapter(adapter);
        // The request gets this as its ListCallback, so its results arrive in onResult.
        presenter = new ProductionListRequest(this, activity);
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Reuses onRefresh to restart at page 1 with the new keyword; the refreshLayout argument
        // is not read there.
        onRefresh(refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting pageIndex and setting refreshing makes onResult replace the list instead of
        // appending.
        pageIndex = 1;
        refreshing = true;
        // Page size and index are sent as strings; for example, the first call sends "10" and "1".
        presenter.loadProductions("" + pageSize, "" + pageIndex, keyword, 0);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshing = false;
        // The index is raised before the request. After a refresh at page 1, the first load-more
        // asks for page "2", the next for "3", and so on.
        pageIndex ++;
        presenter.loadProductions( "" + pageSize, "" + pageIndex, keyword, 0);
    }

    @Override
    public void onResult(List<ProductionBean> results) {
        // In refresh mode the old items are always cleared. An empty or null result shows
        // emptyView; otherwise the new page replaces the list and emptyView is hidden.
        if (refreshing) {
            items.clear();
            if (results == null || results.size() == 0) {
                emptyView.setVisibility(VISIBLE);
            } else {
                items.addAll(results);
                emptyView.setVisibility(GONE);
            }
        } else if (results == null || results.size() == 0) {
            // In load-more mode an empty page marks the footer as having no more data, and the
            // list is left unchanged.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            items.addAll(results);
        }
        // items is the same list that getData() hands to the adapter, so every change must be
        // followed by notifyDataSetChanged().
        adapter.notifyDataSetChanged();
        // Both finish calls run whichever action started the request. The progress bar is hidden
        // after the first result.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(GONE);
    }

    @Override
    public List<ProductionBean> getData() {
        return items;
    }

    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T t) {
        // The adapter passes entries from getData, so the cast to ProductionBean holds for every
        // row.
        final ProductionBean item = (ProductionBean) t;

        holder.setText(R.id.titleTv, item.getName());
        TextView contentTv = holder.getTextView(R.id.contentTv);
        // A null or empty content hides the text view so the row collapses; a filled one makes it
        // visible again for reused holders.
        if (!TextUtils.isEmpty(item.getContent())) {
            contentTv.setText(item.getContent());
            contentTv.setVisibility(VISIBLE);
        } else {
            contentTv.setVisibility(GONE);
        }
        holder.setText(R.id.timeTv, item.getMemberName());
        CropImageView imageView = (CropImageView) holder.getImageView(R.id.production_img);
        ImageLoader.loadHorizontalImage(activity, item.getFileBrowseUrl(), imageView);

        // The image list is captured as final so the click handler can use it after binding.
        final List images = item.getOpusImages();
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductionDetailsViewpagerActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable needs the list object to implement Serializable, otherwise the
                // cast throws ClassCastException. A null list passes through.
                bundle.putSerializable("viewpager_image", (Serializable) images);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        return R.layout.community_production_items;
    }

}
