/*
 * Lists editorial hot-comment entries page by page and opens AduActvity for a tapped entry. The
 * activity itself is the refresh and load-more listener, the adapter's item source and the
 * ListCallback that receives each page. onRefresh and onLoadMore set the refreshing flag and page
 * number, then call HotCommentRequester; onResult replaces or appends to hotComments according to
 * that flag. The adapter reads hotComments through getData, and bindItem draws each entry and
 * wires its tap.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.nordeza.huaxia.geography.bean.EditHotCommentBean;
import com.nordeza.huaxia.geography.model.HotCommentRequester;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.view.CropImageView;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

public class EditHotCommentActivity extends BaseActivity
        implements OnLoadMoreListener, OnRefreshListener, BaseListAdapter.ItemProvider, ListCallback<EditHotCommentBean> {
    private SmartRefreshLayout refreshLayout;
    private BaseListAdapter adapter;
    private RecyclerView recyclerView;
    private HotCommentRequester hotCommentPresenter;
    /**
     * Backing list returned by getData; it is only cleared and added to, so the adapter always
     * reads the same instance.
     */
    private List<EditHotCommentBean> hotComments = new ArrayList<>();
    private int pageSize = 10;
    private int pageNumber = 1;
    private ProgressBar progressBar;
    /**
     * True to replace the list with the next page, false to append; it starts true so the first
     * load replaces.
     */
    private boolean refreshing = true;
    private TextView emptyView;

    @Override
    public void initData() {
        // onRefresh and onLoadMore both use this requester, so neither may run before initData.
        hotCommentPresenter = new HotCommentRequester(this, this);
        // Loads page 1 of 10, sent as the strings "10" and "1".
        hotCommentPresenter.loadHotComments("" + pageSize, "" + pageNumber);
        // recyclerView must already be bound by initViews when this runs.
        adapter = new BaseListAdapter(EditHotCommentActivity.this, EditHotCommentActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResult(List<EditHotCommentBean> result) {
        // Replace mode clears first; a null or empty page then shows the empty hint over an empty
        // list.
        if (refreshing) {
            hotComments.clear();
            if (result == null || result.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                hotComments.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // Append mode: a null or empty page ends load-more with the no-more-data footer, and
            // pageNumber keeps its advanced value.
            if (result == null || result.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                hotComments.addAll(result);
            }
        }
        // Runs for both modes, ending whichever gesture started the load and hiding the first-load
        // spinner.
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The casts document which listener this activity is registered as, since it implements both
        // listener interfaces.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener)this);
        refreshLayout.setOnRefreshListener((OnRefreshListener)this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        emptyView = (TextView) findViewById(R.id.nulllsTv);
        ((TextView) (findViewById(R.id.title))).setText("编辑热评");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(EditHotCommentActivity.this));
        adapter = new BaseListAdapter(EditHotCommentActivity.this, EditHotCommentActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Back to page 1 in replace mode so the reply swaps out the whole list.
        pageNumber = 1;
        refreshing = true;
        hotCommentPresenter.loadHotComments("" + pageSize, "" + pageNumber);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Append mode for the following page, e.g. from page 1 to page 2.
        refreshing = false;
        pageNumber = pageNumber + 1;
        hotCommentPresenter.loadHotComments("" + pageSize, "" + pageNumber);
    }

    @Override
    public int getLayoutId() {
        return R.layout.smart_refreshlayout_layout;
    }

    @Override
    public List<EditHotCommentBean> getData() {
        return hotComments;
    }

    /**
     * Every row uses the same layout regardless of type.
     */
    @Override
    public int getLayoutId(ViewGroup parent, int type) {
        return R.layout.edithot_comment_items;
    }

    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T item) {
        final EditHotCommentBean bean = (EditHotCommentBean) item;
        // Builds the heading from id and title, e.g. id 12 and title "A" give "【第12期】A".
        holder.setText(R.id.production_tv, "【第" + bean.getId() + "期】" + bean.getTitle());
        CropImageView productionImg = (CropImageView) holder.getImageView(R.id.production_img);
        ImageLoader.loadHorizontalImage(EditHotCommentActivity.this, bean.getFileBrowseUrl(),
                productionImg);
        // A listener is set on each bind, so a recycled row opens the entry bound to it now; bean
        // is final so the listener can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = bean.getTitle();
                String content = bean.getContent();
                Intent intent = new Intent(EditHotCommentActivity.this, AduActvity.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                startActivityForResult(intent, 1);
            }
        });
    }
}
