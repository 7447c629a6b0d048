/*
 * Shows the user's favorites as a paged list of articles that grows and resets with pull gestures.
 * initData fetches page 1 through CollectListRequest. Anonymous listeners in initViews reset or
 * advance pageNum and set isRefresh, so the shared onResult either replaces dataList or appends to
 * it. bindItem sizes each row to the screen width, fills the title, ts text and image, and on tap
 * opens ArticleDetailsAvtivty with the article id.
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
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
 * 描述：   收藏列表页
 */

public class TestAcvtivity extends BaseActivity implements BaseListAdapter.ItemProvider, ListCallback<Collect> {
    protected CollectListRequest presenter;

    protected TextView emptyView;
    protected RecyclerView recyclerView;

    private BaseListAdapter adapter;

    protected List<Collect> dataList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    /**
     * Ten rows per request, so load-more pages come in steps of ten.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    protected boolean isRefresh = true;


    @Override
    public void initData() {
        presenter = new CollectListRequest(this, this);
        // The first argument is an empty string on every fetch in this class.
        presenter.fetchCollects("", String.valueOf(pageSize), String.valueOf(pageNum));

    }

    @Override
    public void onResult(List<Collect> result) {
        // On a refresh, the list is cleared whether or not data came back, and an empty result
        // leaves only the empty view; both refresh and load-more indicators are then ended.
        if (isRefresh) {
            dataList.clear();
            if (result == null || result.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                dataList.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore(false);

        } else {
            // An empty next page shows a toast and marks the layout as having no more data, while
            // the rows already loaded stay.
            if (result == null || result.size() == 0) {
                Toast.makeText(getApplication(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                adapter.notifyDataSetChanged();
                dataList.addAll(result);
                refreshLayout.finishLoadMore();

            }

        }
        // The progress bar is hidden after every result, whichever branch ran.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.smart_refreshlayout_layout;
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

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseListAdapter<>(this, this);
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Auto load-more lets the layout start onLoadMore by itself when the list is scrolled to
        // its end, with no extra pull.
        refreshLayout.setEnableAutoLoadMore(true);

        // The refresh and next-page listeners are anonymous here, so this class does not implement
        // OnRefreshListener or OnLoadMoreListener itself.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                isRefresh = true;
                presenter.fetchCollects("", String.valueOf(pageSize), String.valueOf(pageNum));
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                // Advanced before fetching; for example, after two load-mores pageNum is 3, which
                // asks for rows 21 to 30 at a page size of 10.
                pageNum += 1;
                presenter.fetchCollects("", String.valueOf(pageSize), String.valueOf(pageNum));

            }
        });

    }

    @Override
    public List<Collect> getData() {
        return dataList;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.recommend_home_items_heng;
    }

    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T item) {
        final Collect collect = (Collect) item;
        RelativeLayout item_bg = (RelativeLayout) holder.getView(R.id.item_bg);
        // On every bind, the display width is read and item_bg is given that width, WRAP_CONTENT
        // height and a 5dp top margin; FrameLayout.LayoutParams is used, so the row's parent must
        // be a FrameLayout.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(this, 5);
        item_bg.setLayoutParams(params);


        holder.setText(R.id.titleTv, collect.getArticleTitle());
        holder.setText(R.id.zuozheTv, collect.getTs());
        ImageView simpleView = (ImageView) holder.getView(R.id.simpleView);
        // With an empty logo URL no load is made, and the ImageView is left as it is.
        if (!TextUtils.isEmpty(collect.getLogoBrowseUrl())) {
            ImageLoader.loadHorizontalImage(this, collect.getLogoBrowseUrl(), simpleView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestAcvtivity.this, ArticleDetailsAvtivty.class);
                intent.putExtra("articleid", collect.getArticleId());
                // Opened for a result with request code 1.
                startActivityForResult(intent, 1);

            }
        });

    }
}
