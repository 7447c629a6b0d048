/*
 * Base for fragments that show a paged list of collected articles in an XRecyclerView. initViews
 * sets up the list, the empty-state text and an adapter that pulls rows from this class through
 * getData and bindItem. initData starts a CollectListRequest with this fragment as its callback.
 * onResult then either replaces or extends the shared collects list, depending on isRefresh.
 */
package com.nordeza.huaxia.geography.fragment.collect;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.activity.ArticleDetailsAvtivty;
import com.nordeza.huaxia.geography.bean.Collect;
import com.nordeza.huaxia.geography.model.CollectListRequest;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCollectFrag extends BaseFragment implements XRecyclerView.LoadingListener, BaseListAdapter.ItemProvider, com.nordeza.huaxia.geography.view.callback.ListCallback<Collect> {
    /**
     * This same list is what the adapter reads through getData, so it must be changed in place and
     * never reassigned.
     */
    protected List<Collect> collects = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();
    protected XRecyclerView recyclerView;
    private BaseListAdapter adapter;
    protected CollectListRequest repository;
    protected TextView emptyView;
    /**
     * Paging starts at page 1 with 6 items per page; isRefresh picks replace or append in
     * onResult.
     */
    protected int pageSize = 6;
    protected int pageIndex = 1;
    protected boolean isRefresh = true;

    @Override
    public void initData() {
        repository = new CollectListRequest(this, getActivity());
        // The first request sends an empty first argument, page size "6" and page index "1".
        repository.fetchCollects("",pageSize+"",pageIndex+"");
        // Replaces the adapter set in initViews, so later notifications go to this one.
        adapter = new BaseListAdapter<>(getActivity(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.refreshComplete();
    }

    @Override
    public void onResult(List<Collect> collects) {
        // On a refresh, a null or empty result shows the empty view but leaves the previously
        // shown items in place.
        if (isRefresh){
            if (null == collects || collects.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }else {
                this.collects.clear();
                this.collects.addAll(collects);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        }
        else{
            // When loading more, an empty page adds nothing, so the list never shrinks.
            if(collects != null && collects.size() != 0){
                this.collects.addAll(collects);
            }
        }
        // Both indicators are ended on every result, so whichever gesture started the request
        // stops its spinner.
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void initViews() {
        emptyView = (TextView) findView(R.id.content);
        findView(R.id.toolbar).setVisibility(View.GONE);

        recyclerView = (XRecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadingListener(this);
        adapter = new BaseListAdapter<>(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public List<Collect> getData() {
        return collects;
    }

    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T item) {
        // Every row item is treated as a Collect, matching the list returned by getData.
        final Collect collect = (Collect) item;
        holder.setText(R.id.titleTv, collect.getArticleTitle());
        holder.setText(R.id.zuozheTv, collect.getPubDay());

        // The image is only loaded when a logo URL is present; otherwise the fallback shows.
        if(!TextUtils.isEmpty(collect.getLogoBrowseUrl())){
            ImageLoader.loadHorizontalImage(getActivity(),collect.getLogoBrowseUrl(),(ImageView) holder.getView(R.id.simpleView));
        } else ImageLoader.loadHorizontalImage(getActivity(), null, (ImageView) holder.getView(R.id.simpleView));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The article id is read at tap time and sent to the detail screen under the
                // "articleid" extra.
                String articleId = collect.getArticleId();
                Intent intent = new Intent(getActivity(), ArticleDetailsAvtivty.class);
                intent.putExtra("articleid",articleId);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        // Every view type uses the same horizontal row layout.
        return R.layout.recommend_home_items_heng;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the content, toolbar and recyclerview ids that initViews looks
        // up.
        return R.layout.buy_list_layout;
    }

}
