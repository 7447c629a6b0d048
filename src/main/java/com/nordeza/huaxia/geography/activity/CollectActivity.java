/*
 * Lists the user's favorite articles in a vertical list, 10 per page through CollectListRequest,
 * merging pages in onResult: a refresh replaces the list and a load-more appends to it. Refresh
 * and load-more come from the SmartRefreshLayout listeners set in initViews, which use the same
 * steps as the no-argument onRefresh and onLoadMore. Tapping a row opens ArticleDetailsAvtivty for
 * a result. A result code of 200, sent when a favorite was cancelled there, makes onActivityResult
 * call onRefresh and reload page 1.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.bean.Collect;
import com.nordeza.huaxia.geography.model.CollectListRequest;
import com.nordeza.huaxia.geography.utils.DensityUtils;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseListAdapter.ItemProvider, ListCallback<Collect> {
    protected CollectListRequest presenter;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private BaseListAdapter adapter;

    private ProgressBar progressBar;


    private List<Collect> data = new ArrayList<>();

    private int pageSize = 10;

    private int pageNum = 1;

    private boolean refreshing = true;

    private TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.smart_refreshlayout_layout;
    }

    @Override
    public void initData() {

        presenter = new CollectListRequest(this, this);
        // refreshing starts as true, so the first page fills the list. The first argument is an
        // empty string in every fetch here.
        presenter.fetchCollects("", pageSize + "", pageNum + "");
    }

    @Override
    public void onResult(List<Collect> result) {
        // A refresh clears the list and shows the empty view when nothing comes back. A load-more
        // with nothing left calls finishLoadMoreWithNoMoreData and keeps the list.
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
                adapter.notifyDataSetChanged();
                data.addAll(result);
            }
        }
        adapter.notifyDataSetChanged();

        // Both finish calls run after every result, whichever gesture started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        emptyView = (TextView) findViewById(R.id.nulllsTv);
        ((TextView) findViewById(R.id.title)).setText("收藏列表");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 初始化适配器
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new BaseListAdapter(this, this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more also starts when the list is scrolled to the bottom, not only on a pull.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Same steps as the no-argument onRefresh below.
                pageNum = 1;
                refreshing = true;
                presenter.fetchCollects("", pageSize + "", pageNum + "");
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same steps as the no-argument onLoadMore below: page 2 after the first page,
                // then 3, and so on.
                refreshing = false;
                pageNum++;
                presenter.fetchCollects("", pageSize + "", pageNum + "");
            }
        });
    }


    @Override
    public void onRefresh() {
        // onActivityResult calls this when an article reports a removed favorite, so the list
        // starts again from page 1.
        pageNum = 1;
        refreshing = true;
        presenter.fetchCollects("", pageSize + "", pageNum + "");
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        pageNum++;
        presenter.fetchCollects("", pageSize + "", pageNum + "");
    }


    @Override
    public List<Collect> getData() {
        return data;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.recommend_home_items_heng;
    }



    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T item) {
        final Collect collect = (Collect) item;

        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.item_bg); // 背景
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Each row is given the full display width, read on every bind, with a 5 dp top margin
        // converted to pixels.
        int width = manager.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(this, 5.0F);
        layout.setLayoutParams(params);

        holder.setText(R.id.titleTv, collect.getArticleTitle());
        holder.setText(R.id.zuozheTv, collect.getTs());

        ImageView simple = (ImageView) holder.getView(R.id.simpleView);

        // The image is loaded only when the logo URL is neither null nor empty.
        if (!TextUtils.isEmpty(collect.getLogoBrowseUrl())) {
            ImageLoader.loadHorizontalImage(this, collect.getLogoBrowseUrl(), simple);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollectActivity.this, ArticleDetailsAvtivty.class);
                intent.putExtra("articleid", collect.getArticleId());
                // Request code 1. onActivityResult does not check it and acts on result code 200
                // alone.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the code ArticleDetailsAvtivty sets after a favorite is cancelled. Reloading page
        // 1 drops the removed article from the list.
        if (resultCode == 200) {
            onRefresh();
        }
    }

}
