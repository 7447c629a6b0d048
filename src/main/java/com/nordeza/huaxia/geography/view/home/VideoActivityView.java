/*
 * Builds a scrolling screen of articles for one category, topped by a banner carousel, inside a
 * layout that supports pull-to-refresh and load-more. createView must run first, since it creates
 * the views, adapter and presenter that every other method uses. A refresh or load-more sends a
 * page request through the presenter, and the reply comes back through onItem into bindData.
 * bindData then replaces or appends articles according to isRefresh. pageNum and isRefresh are set
 * before each request and read when its reply arrives.
 */
package com.nordeza.huaxia.geography.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.activity.ArticleDetailsAvtivty;
import com.nordeza.huaxia.geography.adapter.ArticleAdapter;
import com.nordeza.huaxia.geography.bean.ArticleBean;
import com.nordeza.huaxia.geography.bean.Banners;
import com.nordeza.huaxia.geography.bean.HomeBean;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.model.ArticleCategoryRequest;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class VideoActivityView extends View implements OnLoadMoreListener, OnRefreshListener, ItemCallback <HomeBean> {

    private Activity activity;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyTextView;
    private Banner banner;
    protected ArticleCategoryRequest presenter;
    private ArticleAdapter adapter;
    /**
     * Stored by bindData and reused by onItem and by every later request. categoryKey starts
     * empty, so a refresh before the first bindData sends an empty key.
     */
    private int categoryIndex =0 ;
    private String categoryKey = "";
    /**
     * bindData changes this list in place, and the item click listener looks up positions in it.
     */
    private List<ArticleBean> articles = new ArrayList<>();
    private List<Banners> banners = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * The page size is fixed at 10 and pages count from 1; isRefresh tells bindData whether the
     * next reply replaces the list or appends to it.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    private boolean isRefresh = true;

    public VideoActivityView(Activity context) {
        super(context);
        activity = context;

    }


    /**
     * Inflates the layout, hides the "more" row and wires this object as both refresh and
     * load-more listener. The banner and list are set up before the presenter is created, so they
     * exist when the first reply arrives.
     */
    public View createView() {
        View view = View.inflate(activity, R.layout.home_pagerview_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        emptyTextView = (TextView)view.findViewById(R.id.nulllsTv);
        banner = (Banner)view.findViewById(R.id.banner);
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        view.findViewById(R.id.homemoreRe).setVisibility(View.GONE);
        initBanner();
        initRecyclerView();
        presenter = new ArticleCategoryRequest(this,activity);
        return view;
    }

    /**
     * A null homeBean counts as a failed load. Old banners are cleared only when the reply carries
     * banners, so a reply without them keeps the carousel as it was. For example, refreshing page
     * 1 with 10 rows clears the list and then adds 10 articles. A later load-more for page 2 that
     * returns 0 rows appends nothing and marks the footer as having no more data.
     */
    public  void bindData (HomeBean homeBean, int categoryIndex,String categoryKey){
        if (homeBean != null && homeBean.getBanners() != null) banners.clear();
        if (homeBean != null){
            if (homeBean.getDiscatArticles()!= null){
                RowsBean<ArticleBean> bean = homeBean.getDiscatArticles();
                if (isRefresh)
                    articles.clear();
                if (bean.getRows() != null)
                    articles.addAll(bean.getRows());
                // An empty or missing page ends paging, so the footer stops offering more loads.
                if (bean.getRows() == null || bean.getRows().size() == 0){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
            this.categoryIndex = categoryIndex;
            this.categoryKey = categoryKey;
            if (homeBean.getBanners() != null){
                banners.addAll(homeBean.getBanners());
                updateBanner();
            }
            // The empty-state text shows only when there are no articles and no banners.
            if (articles.size() == 0 && banners.size() == 0)
                emptyTextView.setVisibility(VISIBLE);
            else
                emptyTextView.setVisibility(GONE);

        } else if (!isRefresh) {
            // A failed load-more asks for the same page next time.
            pageNum--;
        }
        // These run on success and on failure alike, so the refresh and load-more indicators and
        // the progress bar always stop.
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(GONE);
    }

     /**
      * Builds two parallel lists, so index i of the images and index i of the titles both come
      * from banners[i]. The carousel is hidden when there is nothing to show.
      */
     public void updateBanner(){
        if (banners.size() == 0 ){
            banner.setVisibility(View.GONE);
            return;
        }
        List banner_images = new ArrayList<>();
        List banner_texts = new ArrayList<>();
        for (int index = 0; index < banners.size(); index ++){
            banner_images.add(banners.get(index).getFileBrowseUrl());
            banner_texts.add(banners.get(index).getName());
        }
        // Images and titles are set before start, so the carousel starts with the current data.
        banner.setImages(banner_images);
         banner.setBannerTitles(banner_texts);
        banner.start();
        banner.setVisibility(View.VISIBLE);
    }

    private void initRecyclerView(){
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ArticleAdapter(activity,articles);
        recyclerView.setAdapter(adapter);
        // The adapter reads from the same articles list that bindData fills.
        adapter.setOnItemClickListener(itemClickListener);
    }

    private void initBanner(){
        // Each banner image is stretched with FIT_XY to fill its view and loaded from the path's
        // string form.
        banner.setImageLoader(new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                ImageView image = (ImageView)imageView;
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadHorizontalImage(context,path.toString(),image);
            }
            @Override
            public ImageView createImageView(Context context) {
                return new ImageView(context);
            }
        });
        banner.setBannerStyle(3);
        banner.setIndicatorGravity(7);
            banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // position follows the order built in updateBanner, so it picks the matching
                    // entry in banners.
                    CommonUtils.openUrl(banners.get(position).getUrl(),activity,false);
                }
            });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to page 1 restarts paging; after pages 1 to 3 were loaded, pageNum goes from 3
        // back to 1.
        pageNum = 1;
        isRefresh = true;
        // Page size and page number are sent as strings.
        presenter.loadArticleCategory(categoryKey,""+pageSize,""+pageNum);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        isRefresh =false;
        // The page number is raised before the request; if the reply is null, bindData lowers it
        // again, so pageNum 2 asks for 3 and falls back to 2 on failure.
        pageNum++;
        presenter.loadArticleCategory(categoryKey,""+pageSize,""+pageNum);
    }


    @Override
    public void onItem(HomeBean homeBean ) {
        // Replies carry no category, so the stored index and key are passed back in unchanged.
        bindData(homeBean,categoryIndex,categoryKey);
    }

    ArticleAdapter.OnItemClickListener itemClickListener = new ArticleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
             // position indexes the articles list shown by the adapter; the article id goes to the
             // details screen as the "articleid" extra.
             String articleId = articles.get(position).getArticleId();
            Intent intent = new Intent(activity,ArticleDetailsAvtivty.class);
            intent.putExtra("articleid",articleId);
            activity.startActivity(intent);
        }
    };
}
