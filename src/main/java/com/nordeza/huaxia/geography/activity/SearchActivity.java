/*
 * Article search. Each edit of the search box sends a request for page 1 of the trimmed keyword.
 * Results fill a RecyclerView through BaseListAdapter, which takes its list, row layout and row
 * binding from this activity. Pull-to-refresh and load-more from SmartRefreshLayout reuse the last
 * keyword. isRefresh tells onResult whether to replace or append the rows. Tapping a row opens
 * ArticleDetailsAvtivty with that article's id.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.nordeza.huaxia.geography.bean.SearchArticleBean;
import com.nordeza.huaxia.geography.model.ArticleSearchRequest;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Article search with paged results. onRefresh restarts from page 1 and replaces the list; onLoadMore requests the
 * next page and appends to it.
 */
public class SearchActivity extends BaseActivity implements
        OnLoadMoreListener, OnRefreshListener
        , BaseListAdapter.ItemProvider, ListCallback<SearchArticleBean> {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private ArticleSearchRequest presenter;
    private EditText searchEdit;
    /**
     * pageSize stays at 10. pageIndex is 1-based, and both go to the request as strings.
     */
    private int pageSize = 10, pageIndex = 1;
    /**
     * Set by whichever request was sent last and read in onResult to decide between replacing and
     * appending.
     */
    private boolean isRefresh = true;
    /**
     * Returned as-is by getData, so the adapter shows this list directly. Any change to it needs
     * notifyDataSetChanged.
     */
    private List<SearchArticleBean> articles = new ArrayList<>();
    private BaseListAdapter adapter;
    /**
     * Last non-empty trimmed search text. While it is empty, refresh and load-more send nothing.
     */
    private String keyword = "";

    @Override
    public void initData() {
        presenter = new ArticleSearchRequest(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_layout;
    }

    @Override
    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        searchEdit = (EditText) findViewById(R.id.phoneEdit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingDecoration(8));
        emptyText = (TextView) findViewById(R.id.nulllsTv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Hidden until a search starts; onResult hides it again.
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        adapter = new BaseListAdapter<>(this, this);
        recyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new search. Typing "abc" one letter at a time sends requests
                // for "a", "ab" and "abc". Clearing the box returns early and keeps the shown
                // rows.
                keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) return;
                isRefresh = true;
                pageIndex = 1;
                presenter.searchArticles(keyword, "" + pageSize, "" + pageIndex);
                // The keyboard is hidden after each search started from the text box.
                CommonUtils.hideSoftInput(searchEdit);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResult(List<SearchArticleBean> result) {
        // A refresh replaces the list, and an empty or null result shows the empty text. A later
        // page that comes back empty leaves the list unchanged and calls refreshLayout.finishLoadMoreWithNoMoreData().
        if (isRefresh) {
            // A refresh clears old rows even when the new result is empty. The
            // notifyDataSetChanged below then removes them from the screen.
            articles.clear();
            if (result == null || result.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                articles.addAll(result);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
            }
        } else {
            if (result == null || result.size() == 0) {
                // Tells the refresh layout that no later pages remain, which stops further
                // load-more.
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                articles.addAll(result);
            }
        }
        adapter.notifyDataSetChanged();
        // Both finish calls run after every result, so whichever indicator is active gets stopped.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        pageIndex = 1;
        // With no keyword, only a toast is shown and no request is sent; the refresh ends here.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showCenterToast("请输入搜索条件", this);
            refreshLayout.finishRefresh();
        } else {
            presenter.searchArticles(keyword, "" + pageSize, "" + pageIndex);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isRefresh = false;
        // Each load-more asks for the next page: after page 1, pageIndex becomes 2. The increment
        // happens before the keyword check.
        pageIndex++;
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showCenterToast("请输入搜索条件", this);
            refreshLayout.finishLoadMore();
        } else {
            presenter.searchArticles(keyword, "" + pageSize, "" + pageIndex);
        }
    }

    @Override
    public List<SearchArticleBean> getData() {
        return articles;
    }

    @Override
    public <T> void bindItem(CommonViewHolder viewHolder, int position, T item) {
        // Items come from articles, so the generic item is cast back to SearchArticleBean.
        SearchArticleBean article = (SearchArticleBean) item;
        viewHolder.setText(R.id.titleTv, article.getTitle());
        viewHolder.setText(R.id.zuozheTv, article.getPubDay());
        ImageView imageView = (ImageView) viewHolder.getView(R.id.simpleView);
        // An empty logo URL shows the fallback image, not a recycled row's.
        if (!TextUtils.isEmpty(article.getLogoBrowseUrl())) {
            ImageLoader.loadHorizontalImage(this, article.getLogoBrowseUrl(), imageView);
        } else ImageLoader.loadHorizontalImage(this, null, imageView);
        // The listener is set again on every bind, so a recycled row opens the article now bound
        // to it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, ArticleDetailsAvtivty.class);
                intent.putExtra("articleid", article.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the view type.
        return R.layout.recommend_home_items_heng;
    }

    /**
     * Every item gets the spacing below it, so neighbouring items are one spacing apart: 8 px with
     * the value used here. The top spacing is added only when parent.getChildAdapterPosition(view) returns 0.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing; // px
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 紧凑排列，只设置上下间距
            outRect.bottom = spacing;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }
}
