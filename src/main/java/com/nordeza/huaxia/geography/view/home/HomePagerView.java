/*
 * Shows a home tab with a banner, two randomly chosen publication covers and a two-column
 * staggered grid of articles from one category, with pull-to-refresh and load-more paging.
 * createView binds the widgets through initViews, sets up the grid and refresh listeners in
 * setupRecycler, creates both requesters and starts the publication load. Article responses arrive
 * through onItem and go on to bindHomeData. That method replaces or appends articles depending on
 * isRefresh, updates the banner and the empty view, and ends the refresh and load animations.
 * pageNumber and isRefresh are shared between the listeners and bindHomeData, which uses them to
 * step back after a failed page.
 */
package com.nordeza.huaxia.geography.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.activity.ArticleDetailsAvtivty;
import com.nordeza.huaxia.geography.activity.KanwuDetailsActivity;
import com.nordeza.huaxia.geography.bean.ArticleBean;
import com.nordeza.huaxia.geography.bean.Banners;
import com.nordeza.huaxia.geography.bean.HomeBean;
import com.nordeza.huaxia.geography.bean.KanWuBean;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.model.ArticleCategoryRequest;
import com.nordeza.huaxia.geography.model.KanwuListRequester;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.DensityUtils;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.RandomUtils;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;
import com.nordeza.huaxia.geography.view.callback.ListCallback;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePagerView extends View implements BaseListAdapter.ItemProvider, ItemCallback<HomeBean> {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Set only by bindHomeData. categoryId is sent with every refresh and load-more request.
     */
    private int categoryIndex = 0;
    private String categoryId = "";
    private List<ArticleBean> articles = new ArrayList<ArticleBean>();
    private List<Banners> banners = new ArrayList<Banners>();

    protected ArticleCategoryRequest articlePresenter;
    private BaseListAdapter adapter;

    private Activity activity;
    private Banner banner;
    private KanwuListRequester kanwuPresenter;
    /**
     * Sent as a string with each request. Each page asks for 10 articles.
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    /**
     * Tells bindHomeData whether a response replaces the list (refresh) or extends it (load-more).
     */
    private boolean isRefresh = true;
    private ImageView kanwuImage1, kanwuImage2;
    /**
     * Publications from the latest load. The two covers and their taps index into this list.
     */
    private List<KanWuBean> kanwus = new ArrayList<>();


    /**
     * Indices in kanwus of the two covers now shown, kept so a tap opens the publication whose
     * cover the user sees.
     */
    private int kanwuIndex1 = 0, kanwuIndex2 = 0;

    public HomePagerView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Builds the widgets before the requesters, so callbacks always find their views. No article
     * request is made here; articles load on refresh, load-more or a direct bindHomeData call.
     */
    public View createView() {
        View view = View.inflate(activity, R.layout.home_pagerview_layout, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        emptyView = (TextView) view.findViewById(R.id.nulllsTv);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        initViews(view);
        setupRecycler();
        articlePresenter = new ArticleCategoryRequest(this, activity);
        kanwuPresenter = new KanwuListRequester(kanwuCallback, activity);
        // The same fixed arguments are sent again on every pull-to-refresh.
        kanwuPresenter.loadKanwuList("1", "30", "1");


        return view;
    }

    ListCallback<KanWuBean> kanwuCallback = new ListCallback<KanWuBean>() {
        @Override
        public void onResult(List<KanWuBean> list) {
            // The list is replaced wholesale; a null list (a failed load) leaves it empty.
            kanwus.clear();
            if (list != null) kanwus.addAll(list);
            showRandomKanwus();
        }
    };


    /**
     * Shows two covers picked at random from kanwus. With fewer than two publications nothing
     * changes, and both images keep what they showed. The refresh link calls this again to
     * reshuffle.
     */
    private void showRandomKanwus() {
        if (kanwus != null && kanwus.size() > 1) {
            // Needs two publications, for two distinct indices from 0 to size-1. For example, 30
            // publications give the range 0..29.
            List<Integer> indexs = RandomUtils.pickRandomNumbers(0, kanwus.size() - 1, 2);

            // Stored before the images load, so the taps use these indices even if an image load
            // throws.
            kanwuIndex1 = indexs.get(0);
            kanwuIndex2 = indexs.get(1);
            try {

                ImageLoader.loadVerticalImage(activity,
                        kanwus.get(indexs.get(0)).getLogoBrowseUrl(), kanwuImage1);
                ImageLoader.loadVerticalImage(activity,
                        kanwus.get(indexs.get(1)).getLogoBrowseUrl(), kanwuImage2);
            } catch (Exception exception) {
                // A failure is only logged, and the covers keep their earlier images.
                Log.i("tag", "HomePageView随机显示两个刊物列表 数据越界");
            }


        }
    }

    public void bindHomeData(HomeBean homeBean, int index, String id) {
        // Cleared only when a new banner list came, so banners always matches what the banner shows.
        if (homeBean != null && homeBean.getBanners() != null) banners.clear();
        if (homeBean != null) {
            if (homeBean.getDiscatArticles() != null) {
                RowsBean<ArticleBean> rowsBean = homeBean.getDiscatArticles();
                // A refresh replaces the list and a load-more appends to it. For example, after a
                // refresh and one load-more with full pages, the grid holds 20 articles.
                if (isRefresh)
                    articles.clear();
                if (rowsBean.getRows() != null)
                    articles.addAll(rowsBean.getRows());
                // A missing or empty page marks the footer as having no more data.
                if (rowsBean.getRows() == null || rowsBean.getRows().size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }

            // Saved so later refresh and load-more requests use the same category. onItem
            // passes back the current values, so that path keeps the category unchanged.
            categoryIndex = index;
            categoryId = id;
            // When the response has no banner list, showBanners is skipped and the banner keeps
            // its current images and visibility, and banners its items.
            if (homeBean.getBanners() != null) {
                banners.addAll(homeBean.getBanners());
                showBanners();
            }
            // The empty view appears only when there are neither articles nor banners.
            if (articles.size() == 0 && banners.size() == 0) {
                emptyView.setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(GONE);
            }
        } else if (!isRefresh) {
            // A failed load-more asks for the same page next time.
            pageNumber = pageNumber - 1;
        }

        // These steps run on every call, even with a null response, so the spinners always stop.
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(GONE);

    }

    /**
     * Builds image and title lists in the same order as banners, so a click position maps to the
     * same entry. With no banners the carousel is hidden.
     */
    public void showBanners() {
        if (banners.size() != 0) {
            ArrayList images = new ArrayList();
            ArrayList<String> titles = new ArrayList<String>();
            for (int index = 0; index < banners.size(); index++) {
                images.add(banners.get(index).getFileBrowseUrl());
                titles.add(banners.get(index).getName());
            }
            banner.setImages(images);
            banner.setBannerTitles(titles);
            banner.start();
            banner.setVisibility(VISIBLE);
        } else {
            banner.setVisibility(GONE);
        }


    }

    private void setupRecycler() {
        // Two vertical columns. Gap handling is off, and invalidateSpanAssignments clears the
        // cached item-to-column mapping on each scroll-state change so the next layout can
        // reassign items.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseListAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and also reloads the publication covers.
                pageNumber = 1;
                isRefresh = true;
                articlePresenter.loadArticleCategory(categoryId,
                        pageSize + "",
                        pageNumber + "");
                kanwuPresenter.loadKanwuList("1", "30", "1");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Makes bindHomeData append the next page and step pageNumber back if the response
                // is null.
                isRefresh = false;

                // The page number is advanced before the request and moved back if it fails. After
                // two load-mores, page 3 is requested.
                pageNumber = pageNumber + 1;
                articlePresenter.loadArticleCategory(categoryId,
                        pageSize + "",
                        pageNumber + "");

            }
        });
    }

    private void initViews(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        kanwuImage1 = (ImageView) view.findViewById(R.id.kanwuImg1);
        kanwuImage2 = (ImageView) view.findViewById(R.id.kanwuImg2);
        banner.setImageLoader(new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                ImageView image = (ImageView) imageView;
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadHorizontalImage(context, path.toString(), image);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new ImageView(context);
            }
        });
        //设置轮播样式
        banner.setBannerStyle(3);
        banner.setIndicatorGravity(7);
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Uses the click position against banners, which showBanners keeps in the same
                // order as the images.
                CommonUtils.openUrl(banners.get(position).getUrl(), activity, false);
            }
        });

        // Tapping the refresh text reshuffles the two covers from the list already loaded, without
        // a new request.
        view.findViewById(R.id.refreshTv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showRandomKanwus();
            }
        });
        kanwuImage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, KanwuDetailsActivity.class);
                // kanwuIndex1 stays 0 until a random pick has run; with no publications a tap
                // does nothing.
                if (kanwus.size() == 0) return;
                intent.putExtra("ids", kanwus.get(kanwuIndex1).getId());
                intent.putExtra("statu", "刊物详情");

                activity.startActivity(intent);
            }
        });
        kanwuImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, KanwuDetailsActivity.class);
                if (kanwus.size() == 0) return;
                intent.putExtra("ids", kanwus.get(kanwuIndex2).getId());
                intent.putExtra("statu", "刊物详情");

                activity.startActivity(intent);
            }
        });
    }

    /**
     * Passes the current category back, so a paged or refreshed response keeps the category
     * unchanged.
     */
    @Override
    public void onItem(HomeBean data) {
        bindHomeData(data, categoryIndex, categoryId);
    }

    @Override
    public List<ArticleBean> getData() {
        return articles;
    }

    /**
     * The image is half the screen width and gets a random height 40 to 200 pixels taller than
     * that. On a 1080-pixel-wide screen, for example, the width is 540 and the height falls
     * between 580 and 740.
     */
    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T data) {
        ArticleBean articleBean = (ArticleBean) data;
        holder.setText(R.id.production_tv, articleBean.getArticleTitle());
        ImageView imageView = holder.getImageView(R.id.production_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        float itemWidth = DensityUtils.getScreenWidth(activity) / 2;
        layoutParams.width = (int) itemWidth;
        // 随机高度，形成瀑布流效果
        layoutParams.height = RandomUtils.pickRandomNumbers((int) (itemWidth + 40), (int) (itemWidth + 200), 2).get(0);
        imageView.setLayoutParams(layoutParams);
        com.hss01248.image.ImageLoader.loadBigImage(imageView, articleBean.getLogoBrowseUrl());

        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map map = new HashMap();
                map.put("1", "1");
                CommonUtils.track(activity, "hxdl_viewpagerClicksNumber", null, 2);
                // The article is looked up by position when the tap happens, so the id comes from
                // whatever article sits at that index at tap time.
                String id = articles.get(position).getArticleId();
                Intent intent = new Intent(activity, ArticleDetailsAvtivty.class);
                intent.putExtra("articleid", id);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Every article cell uses the same layout.
     */
    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.homepager_items;
    }


}
