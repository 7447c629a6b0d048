/*
 * Shows a two-column staggered grid of photo atlases for one category, with pull-to-refresh and
 * automatic load-more. createView inflates the layout, hides the toolbar and calls setupRecycler,
 * which creates the requester, adapter and listeners. onRefresh and onLoadMore request a page for
 * categoryId. Results return through onItem into bindHomeData, which replaces or appends graphies
 * depending on isRefresh, toggles the empty view and ends the animations.
 */
package com.nordeza.huaxia.geography.view.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.PhotographyAdapter;
import com.nordeza.huaxia.geography.bean.GraphyBean;
import com.nordeza.huaxia.geography.bean.HomeBean;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.model.ArticleCategoryRequest;
import com.nordeza.huaxia.geography.view.SpaceItemDecoration;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;

import java.util.ArrayList;

public class PhotoGraphysPagerView extends View implements OnLoadMoreListener, OnRefreshListener, ItemCallback<HomeBean> {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    private ProgressBar progressBar;
    private int categoryIndex = 0;
    /**
     * Set only through bindHomeData's arguments. Every page request sends this id.
     */
    private String categoryId = "";

    protected ArticleCategoryRequest articlePresenter;

    private PhotographyAdapter photoAdapter;
    private Activity activity;
    private ArrayList<GraphyBean> graphies= new ArrayList<>();

    /**
     * Each request asks for 15 atlases per page.
     */
    private int pageSize = 15;
    private int pageNumber = 1;
    private boolean isRefresh = true;

    public PhotoGraphysPagerView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public View createView() {
        View view = View.inflate(activity, R.layout.smart_refreshlayout_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        emptyView = (TextView) view.findViewById(R.id.nulllsTv);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        view.findViewById(R.id.toolbar).setVisibility(GONE);
        setupRecycler();
        return view;
    }

    /**
     * A refresh replaces graphies and a load-more appends to it. A missing or empty row list marks
     * the footer as having no more data.
     */
    public void bindHomeData(HomeBean homeBean, int index, String id) {
        if (homeBean != null) {
            if (homeBean.getDiscatAtlas() != null) {
                RowsBean<GraphyBean> rowsBean =  homeBean.getDiscatAtlas();
                if (isRefresh)
                    graphies.clear();
                if (rowsBean.getRows() != null)
                    graphies.addAll(rowsBean.getRows());
                if (rowsBean.getRows() == null || rowsBean.getRows().size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }

            // Saved so later refresh and load-more requests use the same category. onItem passes
            // back the current values.
            categoryIndex = index;
            categoryId = id;

            // The empty view depends on whether the response has an atlas object, not on its row
            // count, so a response with zero rows still hides it.
            if (homeBean.getDiscatAtlas() != null) {
                emptyView.setVisibility(GONE);
            } else {
                emptyView.setVisibility(VISIBLE);
            }
        } else if (!isRefresh) {
            // A failed load-more asks for the same page next time.
            pageNumber = pageNumber - 1;
        }

        // These steps run on every call, even with a null response, so the spinners always stop.
        photoAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(GONE);

    }

    private void setupRecycler() {
        // The requester is created before the refresh listeners are registered, so both always
        // find it set.
        articlePresenter = new ArticleCategoryRequest(this, activity);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(8);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter gets the same list instance. bindHomeData only mutates it in place and never
        // reassigns it, so notifyDataSetChanged() is enough to show changes.
        photoAdapter = new PhotographyAdapter(activity, graphies);
        recyclerView.setAdapter(photoAdapter);

        // Load-more then fires on its own when the list is scrolled to its end, which calls
        // onLoadMore.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        // Tapping the empty view only redraws the current list; it sends no request.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Restarts at page 1 and makes bindHomeData replace the list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        isRefresh = true;
        articlePresenter.loadArticleCategory(categoryId,
                pageSize + "",
                pageNumber + "");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isRefresh = false;

        // The page number is advanced before the request and moved back if it fails.
        pageNumber = pageNumber + 1;
        articlePresenter.loadArticleCategory(categoryId,
                pageSize + "",
                pageNumber + "");

    }


    /**
     * Keeps the current category, so paged responses stay in the same category.
     */
    @Override
    public void onItem(HomeBean data) {
        bindHomeData(data, categoryIndex, categoryId);
    }
}
