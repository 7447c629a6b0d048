/*
 * Builds a community tab with a banner carousel, a horizontal strip of categories, two hot-comment
 * slots and a vertical list of productions. createView must run first. It inflates the layout,
 * binds the widgets, attaches the two adapters and creates the three requesters. loadData, which
 * pull-to-refresh also calls, then fires all four requests. Results come back through onBanners,
 * onClassify and the two ListCallback fields, which copy the data into the lists the adapters read
 * and then notify the adapters. This object is the ItemProvider for the production list, and
 * classifyProvider serves the category strip; taps on items start other activities.
 */
package com.nordeza.huaxia.geography.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.activity.AduActvity;
import com.nordeza.huaxia.geography.activity.EditHotCommentActivity;
import com.nordeza.huaxia.geography.activity.ProductionClassifyActivity;
import com.nordeza.huaxia.geography.activity.ProductionDetailsViewpagerActivity;
import com.nordeza.huaxia.geography.bean.Banners;
import com.nordeza.huaxia.geography.bean.CommunityClassifyBean;
import com.nordeza.huaxia.geography.bean.EditHotCommentBean;
import com.nordeza.huaxia.geography.bean.ProductionBean;
import com.nordeza.huaxia.geography.model.BannerRequester;
import com.nordeza.huaxia.geography.model.HotCommentRequester;
import com.nordeza.huaxia.geography.model.ProductionListRequest;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.view.CropImageView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The instance acts as three things: the production list's item provider, the refresh listener and
 * the banner/classify callback. createView returns a separately inflated layout, and the fields
 * hold that layout's widgets.
 */
public class CommunityView extends View implements OnRefreshListener, BaseListAdapter.ItemProvider, BannerRequester.BannerCallback {

    private Banner banner;

    private RelativeLayout editHotCommentLayout;
    private ImageView hotImage1, hotImage2;
    private TextView hotTextView1, hotTextView2, hotTime1, hotTime2;

    private RelativeLayout moreProductionLayout;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView productionRecycler, classifyRecycler;
    private ProductionListRequest productionPresenter;
    private HotCommentRequester hotCommentPresenter;
    private BannerRequester bannerPresenter;

    private Activity activity;
    /**
     * This is the live list that getData hands to productionAdapter. It is only cleared and
     * refilled in place, so notifyDataSetChanged is enough to show new data.
     */
    private List<ProductionBean> productions = new ArrayList<ProductionBean>();
    /**
     * Read by classifyProvider.getData. Like productions, it is only mutated in place.
     */
    private List<CommunityClassifyBean> classifies = new ArrayList<CommunityClassifyBean>();
    /**
     * Holds the latest hot comments. The two hot-image taps read indices 0 and 1 of this list.
     */
    private List<EditHotCommentBean> hotComments = new ArrayList<EditHotCommentBean>();

    private BaseListAdapter productionAdapter, classifyAdapter;
    private String pageIndex = "1";
    private ProgressBar progressBar;

    /**
     * Stores only the activity. The widgets, adapters and requesters stay null until createView
     * runs, so loadData must not be called before it.
     */
    public CommunityView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public View createView() {
        View view = View.inflate(activity, R.layout.community_layout, null);
        banner = (Banner) view.findViewById(R.id.banner);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        editHotCommentLayout = (RelativeLayout) view.findViewById(R.id.editHotCommentRe);
        hotImage1 = (ImageView) view.findViewById(R.id.hotImage1);
        hotImage2 = (ImageView) view.findViewById(R.id.hotImage2);
        hotTextView1 = (TextView) view.findViewById(R.id.hottextView1);
        hotTime1 = (TextView) view.findViewById(R.id.hottime1);

        hotTextView2 = (TextView) view.findViewById(R.id.hottextView2);
        hotTime2 = (TextView) view.findViewById(R.id.hottime2);

        moreProductionLayout = (RelativeLayout) view.findViewById(R.id.moreproductionRe);
        productionRecycler = (RecyclerView) view.findViewById(R.id.horizontalRecyc);
        LinearLayoutManager productionLayoutManager = new LinearLayoutManager(activity);
        productionLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productionRecycler.setLayoutManager(productionLayoutManager);
        // Passing this means getData, bindItem and getLayoutId below serve the vertical production
        // list.
        productionAdapter = new BaseListAdapter(activity, this);
        productionRecycler.setAdapter(productionAdapter);

        classifyRecycler = (RecyclerView) view.findViewById(R.id.classifyRecyc);
        LinearLayoutManager classifyLayoutManager = new LinearLayoutManager(activity);
        classifyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyRecycler.setLayoutManager(classifyLayoutManager);
        // classifyProvider is declared further down, but field initializers run during
        // construction, so it is already set when createView uses it.
        classifyAdapter = new BaseListAdapter(activity, classifyProvider);
        classifyRecycler.setAdapter(classifyAdapter);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        // A pull calls onRefresh, which reruns loadData. The refresh animation stops only when
        // productionCallback runs.
        refreshLayout.setOnRefreshListener(this);

        // With load-more off, only page "1" of productions is ever requested from here.
        refreshLayout.setEnableLoadMore(false);

        // The cast in displayImage holds for views made by createImageView, which are ImageViews.
        // path is converted with toString because onBanners supplies URL strings.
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
        banner.setBannerStyle(1);

        banner.setIndicatorGravity(7);
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });


        // The hot-comment header opens the editor screen, whatever data has loaded.
        editHotCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, EditHotCommentActivity.class));
            }
        });

        moreProductionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductionClassifyActivity.class);

                activity.startActivity(intent);
            }
        });
        hotImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hotComments stays empty until hotCommentCallback has received data; until then a
                // tap does nothing.
                if (hotComments.size() > 0) openDetail(hotComments.get(0).getTitle(), hotComments.get(0).getContent());

            }
        });
        hotImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless there are two hot comments, so that index 1 exists.
                if (hotComments.size() > 1) openDetail(hotComments.get(1).getTitle(), hotComments.get(1).getContent());

            }
        });
        // The requesters are created last, after every widget they update has been bound. Banner
        // and category results return to this object; hot comments and productions return to the
        // callback fields.
        bannerPresenter = new BannerRequester(this, activity);
        hotCommentPresenter = new HotCommentRequester(hotCommentCallback, activity);
        productionPresenter = new ProductionListRequest(productionCallback, activity);
        return view;
    }

    /**
     * Builds the URL list in the same order as the banners. A null or empty list leaves the
     * carousel with its previous images.
     */
    @Override
    public void onBanners(List<Banners> banners) {
        if (banners != null && banners.size() != 0) {
            ArrayList images = new ArrayList();
            for (int index = 0; index < banners.size(); index++) {
                images.add(banners.get(index).getFileBrowseUrl());
            }
            banner.setImages(images);
            banner.start();

        }
    }

    /**
     * The old categories are replaced as a whole. A null or empty result keeps what was shown.
     */
    @Override
    public void onClassify(List<CommunityClassifyBean> classifyBeans) {
        if (classifyBeans != null && classifyBeans.size() != 0) {
            classifies.clear();
            classifies.addAll(classifyBeans);
            classifyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Issues four separate requests. Each result is handled by its own callback, so any one of
     * them can update its part of the screen without the others.
     */
    public void loadData() {
        bannerPresenter.loadBanners();
        bannerPresenter.loadClassify();
        hotCommentPresenter.loadHotComments("2","1");
        productionPresenter.loadProductions("4", "1", null, 0);
    }


    /**
     * hotComments is refilled before any widget is touched, so the image taps see the new data
     * even if a later step throws.
     */
    com.nordeza.huaxia.geography.view.callback.ListCallback<EditHotCommentBean> hotCommentCallback = new com.nordeza.huaxia.geography.view.callback.ListCallback<EditHotCommentBean>() {
        @Override
        public void onResult(List<EditHotCommentBean> data) {
            if (data != null && data.size() != 0) {
                try {
                    hotComments.clear();
                    hotComments.addAll(data);

                    ImageLoader.loadHorizontalImage(activity,
                            data.get(0).getFileBrowseUrl(), hotImage1);
                    // With only one comment, slot 1 keeps its old image and get(1) throws below,
                    // after slot 0's texts; the exception is only logged.
                    if (data.size() > 1) ImageLoader.loadHorizontalImage(activity,
                            data.get(1).getFileBrowseUrl(), hotImage2);
                    hotTextView1.setText(data.get(0).getTitle());
                    hotTime1.setText(data.get(0).getPubDay());
                    hotTextView2.setText(data.get(1).getTitle());
                    hotTime2.setText(data.get(1).getPubDay());
                } catch (Exception exception) {
                    // Any exception is only logged. Widgets that were set before the failure keep
                    // their new values.
                    Log.i("Tag", exception + "");
                }
            }


        }
    };

    /**
     * finishRefresh, notify and hiding the progress bar run even for null or empty data, so a
     * failed load still stops the spinners while the old rows stay.
     */
    com.nordeza.huaxia.geography.view.callback.ListCallback<ProductionBean> productionCallback = new com.nordeza.huaxia.geography.view.callback.ListCallback<ProductionBean>() {
        @Override
        public void onResult(List<ProductionBean> data) {
            if (data != null && data.size() != 0) {
                productions.clear();
                productions.addAll(data);

            }
            refreshLayout.finishRefresh();
            productionAdapter.notifyDataSetChanged();
            progressBar.setVisibility(GONE);
        }
    };


    /**
     * Reloads every section, not only the productions.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();

    }

    /**
     * Returns the live list itself, which the adapter reads on every bind.
     */
    @Override
    public List<ProductionBean> getData() {
        return productions;
    }

    /**
     * The content line is shown or hidden on every bind. A recycled row would otherwise keep the
     * visibility of the production it showed before.
     */
    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T data) {
        ProductionBean productionBean = (ProductionBean) data;
        holder.setText(R.id.titleTv, productionBean.getName());
        TextView contentTv = holder.getTextView(R.id.contentTv);
        if (!TextUtils.isEmpty(productionBean.getContent())) {
            contentTv.setText(productionBean.getContent());
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(GONE);
        }
        holder.setText(R.id.timeTv, productionBean.getMemberName());
        CropImageView imageView = (CropImageView) holder.getImageView(R.id.production_img);
        ImageLoader.loadHorizontalImage(activity,
                productionBean.getFileBrowseUrl(), imageView);
        // The list is captured at bind time, so a tap sends the images of the production this row
        // was bound to.
        final List images = productionBean.getOpusImages();

        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProductionDetailsViewpagerActivity.class);

                Bundle bundle = new Bundle();

                bundle.putSerializable("viewpager_image", (Serializable) images);
                intent.putExtras(bundle);

                activity.startActivity(intent);
            }
        });
    }

    /**
     * Every view type uses the same row layout.
     */
    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {

        return R.layout.community_production_items;
    }

    /**
     * Item provider for the horizontal category strip. It reads classifies and opens the classify
     * screen with the tapped position.
     */
    BaseListAdapter.ItemProvider classifyProvider = new BaseListAdapter.ItemProvider() {
        @Override
        public List<CommunityClassifyBean> getData() {
            return classifies;
        }

        @Override
        public <T> void bindItem(CommonViewHolder holder, int position, T data) {
            final CommunityClassifyBean communityClassifyBean = (CommunityClassifyBean) data;
            TextView textView = holder.getTextView(R.id.textView);
            textView.setText(communityClassifyBean.getName());
            int[] backgrounds = {R.drawable.classify1, R.drawable.classify2, R.drawable.classify3, R.drawable.classify4};

            // Positions 0 to 3 always get classify1 to classify4 in order; position 2, for
            // example, gets classify3. Later positions draw one of the four again on every bind,
            // so their background can change as rows are recycled.
            if (position >= 0 && position < 4) {

                textView.setBackground(getResources().getDrawable(backgrounds[position]));
            } else {
                // Math.random() * 4 lies in [0, 4) and truncates to 0, 1, 2 or 3. For example,
                // 0.97 * 4 = 3.88 becomes index 3.
                int index = (int) (Math.random() * backgrounds.length);
                textView.setBackground(getResources().getDrawable(backgrounds[index]));
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ProductionClassifyActivity.class);
                    // Sends the adapter position captured at bind time, not a category id.
                    intent.putExtra("index", position);
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public int getLayoutId(ViewGroup parent, int viewType) {
            return R.layout.image_classify_items;
        }
    };

    /**
     * Opens the detail screen with the title and content of the tapped hot comment.
     */
    private void openDetail(String title, String content) {
        Intent intent = new Intent(activity, AduActvity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        activity.startActivity(intent);

    }
}
