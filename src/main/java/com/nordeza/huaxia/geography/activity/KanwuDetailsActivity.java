/*
 * Shows one issue. It loads the issue details and a bottom ad, fills a carousel with up to five
 * edition thumbnails, and keeps every edition for the full-page viewer. Whether the issue counts
 * as purchased comes from its free flag or, for paid issues, from a later subscription-status
 * callback; updateBuyButton redraws the button after each change. Tapping the button asks a
 * logged-out user to log in, opens the viewer when purchased, or otherwise offers a payment choice
 * that saves an order. The order comes back through onItem, which starts the payment screen, and
 * onActivityResult reloads the details afterwards so the purchased state is fetched again.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.bean.AdvBean;
import com.nordeza.huaxia.geography.bean.KanwuDetailsBean;
import com.nordeza.huaxia.geography.bean.NewspaperOrder;
import com.nordeza.huaxia.geography.bean.SuolueBean;
import com.nordeza.huaxia.geography.model.AdvListRequest;
import com.nordeza.huaxia.geography.model.KanwuRequester;
import com.nordeza.huaxia.geography.model.OrderSaveRequest;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.ConfirmDialog;
import com.nordeza.huaxia.geography.view.PayWayDialog;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KanwuDetailsActivity extends BaseActivity implements BaseListAdapter.ItemProvider,
        KanwuRequester.KanwuCallback, ListCallback<AdvBean>, ItemCallback<NewspaperOrder> {
    /**
     * Carousel items, filled by onDetails with at most the first five edition thumbnails and
     * handed to the adapter through getData.
     */
    private List<String> thumbnailUrls = new ArrayList<>();
    /**
     * One entry per edition, holding its thumbnail, full URL and title. The whole list is passed
     * to KanwuImageViewpagerActivity when the issue is purchased.
     */
    private ArrayList<SuolueBean> images = new ArrayList<>();
    /**
     * Issue id from the "ids" extra. Every details reload uses it, including pull-to-refresh and
     * returns from login or payment.
     */
    private String issueId = "";
    private ProgressBar progressBar;
    private List<KanwuDetailsBean.Editon> editions = new ArrayList<>();
    /**
     * Stays null until onDetails gets a non-null bean, which keeps the buy button from opening the
     * payment choice before then.
     */
    private KanwuDetailsBean details = null;
    private RecyclerView recyclerView;
    private TextView catalogueText, timeTv, lookAllBtn;
    private String title = "图书详情";
    private ImageView coverImg, advImg;
    private String advFrom = "";
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout adLayout;
    private ScrollView scrollview;
    private OrderSaveRequest payPresenter; // 后台创建订单,获取订单信息
    /**
     * Set by whichever payment option is tapped, then passed to PayWayActvity together with the
     * saved order in onItem.
     */
    private String payType = "";

    private BaseListAdapter mAdapter;
    /**
     * Parsed with Boolean.parseBoolean, so only the text "true" in any letter case gives true.
     * Null or any other value means a paid issue.
     */
    private boolean free = false;  // 是否免费
    private ProgressDialog dialog;
    private MyApplication app;


    @Override
    public void initData() {
        app = (MyApplication) getApplication();
        // The title text comes from the "statu" extra and replaces the default held in title.
        title = getIntent().getStringExtra("statu");
        ((TextView) findViewById(R.id.title)).setText(title);
        issueId = getIntent().getStringExtra("ids");
        // Each requester gets this activity as context and callback, so results return to
        // onDetails, onStatus, onResult and onItem.
        presenter = new KanwuRequester(this, this);
        advPresenter = new AdvListRequest(this, this);
        presenter.loadKanwuDetails(issueId);
        advPresenter.loadAdv("news.info.bottom");   //广告位
        payPresenter = new OrderSaveRequest(this, this);
        dialog = new ProgressDialog(this);

    }

    /**
     * True when the issue is free or onStatus reported status 1. It is read by the buy button's
     * click handler and by updateBuyButton.
     */
    private boolean purchased = false;

    @Override
    public void initViews() {

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh repeats both initial loads. onDetails ends the refresh animation; the ad
        // callback does not.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                presenter.loadKanwuDetails(issueId);
                advPresenter.loadAdv("news.info.bottom");   //广告位
            }
        });
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        advImg = (ImageView)findViewById(R.id.advImg);
        catalogueText = (TextView) findViewById(R.id.muluTv);
        catalogueText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While a finger is down or moving, the enclosing ScrollView is told not to intercept, so
        // drags scroll the catalogue text itself; ACTION_UP hands touches back to the ScrollView.
        // Returning false lets the text view still process the event with its scrolling movement
        // method.
        catalogueText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        lookAllBtn = (TextView) findViewById(R.id.lookallBtn);
        coverImg = (ImageView) findViewById(R.id.fengmianImg);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        timeTv = (TextView) findViewById(R.id.timeTv);
        adLayout = (RelativeLayout) findViewById(R.id.visibleRe);
        timeTv.requestFocus();
        timeTv.setFocusable(true);
        timeTv.setFocusableInTouchMode(true);
        findViewById(R.id.lookallBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login check comes first, so a logged-out user never reaches the viewer or
                // the payment choice, even for a free issue. Confirming starts LoginActivity with
                // request code 100, and onActivityResult reloads the details for that code
                // whatever the result.
                if (!app.isLoggedIn()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(KanwuDetailsActivity.this).build();
                    confirmDialog.setContent("需要登录才能购买 是否登录");
                    confirmDialog.setConfirm("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(KanwuDetailsActivity.this, LoginActivity.class), 100);
                        }
                    });
                    confirmDialog.setCancel("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    confirmDialog.show();
                    return;
                }

                // Being logged in is already ensured at this point, which matches the read label
                // updateBuyButton shows for a purchased issue.
                if (purchased) {
                    Intent intent = new Intent(KanwuDetailsActivity.this, KanwuImageViewpagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("viewpager_image", images);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (details != null) {
                    // Reads details, coverUrl and salePrice set by onDetails. details stays null
                    // until a load has succeeded, and until then a tap does nothing.
                    PayWayDialog payWayDialog = new PayWayDialog(KanwuDetailsActivity.this).build();
                    payWayDialog.setLogo(coverUrl);
                    payWayDialog.setPrice("¥ " + salePrice);
                    payWayDialog.setTitle(details.getTitle());
                    // Both payment options save the same order fields taken from the last
                    // onDetails and differ only in payType. The saved order returns through
                    // onItem, which also dismisses the progress dialog shown here.
                    payWayDialog.setWeixinListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payType = "wxpay";
                            payPresenter.saveOrder(bookId, salePrice, payType, bookTitle, newspaperType, newspaperId, null, null);
                            dialog.setMessage("下单中...");
                            dialog.show();
                        }
                    });
                    payWayDialog.setZhifubaoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payType = "alipay";
                            payPresenter.saveOrder(bookId, salePrice, payType, bookTitle, newspaperType, newspaperId, null, null);
                            dialog.setMessage("下单中...");
                            dialog.show();
                        }
                    });
                    payWayDialog.show();
                }
            }

        });

        ((ImageView) findViewById(R.id.visibleImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.GONE);
            }
        });
        // advFrom holds the link of the first ad from onResult and stays empty until an ad has
        // loaded.
        advImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openUrl(advFrom, KanwuDetailsActivity.this, false);
            }
        });
    }

    /**
     * Called from onDetails with a new adapter and a new layout manager on every successful load,
     * so this setup runs once per load.
     */
    private void setupCarousel(RecyclerView recyclerView, CarouselLayoutManager layoutManager, BaseListAdapter adapter) {
        layoutManager.setPostLayoutListener(new com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener());
        layoutManager.setMaxVisibleItems(2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // enable center post scrolling; a reload replaces the previous carousel's listeners
        recyclerView.clearOnScrollListeners();
        recyclerView.clearOnChildAttachStateChangeListeners();
        recyclerView.addOnScrollListener(new CenterScrollListener());
        // enable center post touching on item and item click listener
        com.azoft.carousellayoutmanager.DefaultChildSelectionListener.initCenterItemListener(new com.azoft.carousellayoutmanager.DefaultChildSelectionListener.OnCenterItemClickListener() {
            @Override
            public void onCenterItemClicked(final RecyclerView recyclerView, final CarouselLayoutManager carouselLayoutManager, final View view) {
                final int position = recyclerView.getChildLayoutPosition(view);
                final String message = String.format(Locale.US, "Item %1$d was clicked", position);
            }
        }, recyclerView, layoutManager);
        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int itemPosition) {
            }
        });
        // scrollToPosition jumps at once, then smoothScrollToPosition animates to the same item.
        // With five thumbnails (positions 0 to 4), position 2 is the centre one.
        recyclerView.scrollToPosition(2);
        recyclerView.smoothScrollToPosition(2);
    }


    /**
     * A purchased issue with a logged-in user gets the read label on the green background. Any
     * logged-out state gets the buy label with the log-in hint, and a logged-in, unpurchased issue
     * gets the plain buy label; every case except read uses the yellow background. For example, a
     * free issue viewed while logged out still shows the log-in hint, because the click handler
     * asks for login first.
     */
    private void updateBuyButton() {
        if (purchased) {
            if (app.isLoggedIn()) {
                lookAllBtn.setText("阅读");
                lookAllBtn.setBackgroundResource(R.drawable.yello_green_clicked);
            } else {
                lookAllBtn.setText("购买(如已订阅请先登录)");
                lookAllBtn.setBackgroundResource(R.drawable.yello_rect_clicked);
            }
        } else {
            if (app.isLoggedIn()) {
                lookAllBtn.setText("购买");
            } else {
                lookAllBtn.setText("购买(如已订阅请先登录)");
            }
            lookAllBtn.setBackgroundResource(R.drawable.yello_rect_clicked);
        }
    }

    private KanwuRequester presenter;
    private AdvListRequest advPresenter;

    private String coverUrl = ""; // 封面地址

    private String salePrice = "";
    private String bookTitle = "";
    private String bookId = "";

    private String newspaperId = "";
    private String newspaperType = "";


    @Override
    public void onDetails(KanwuDetailsBean details) {
        // A null bean changes nothing, but the progress bar is still hidden and the refresh ended
        // below, so a failed load does not leave a spinner running.
        if (details != null) {
            this.details = details;
            this.bookId = details.getId();
            this.newspaperId = details.getNewspaperId();
            this.newspaperType = details.getNewspaperType();
            this.free = Boolean.parseBoolean(details.getIsFree());
            bookTitle = details.getTitle();
            salePrice = details.getSalePrice();
            pubDay = details.getPubDay();

            // A free issue is purchased at once. A paid one is shown as not purchased until
            // onStatus answers the subscription query.
            if (free) {
                purchased = true;
            } else {
                purchased = false;
                presenter.loadSubscriptionStatus(pubDay, bookId, newspaperType);
            }
            // Runs before the status reply arrives, so for a paid, subscribed issue the button can
            // show buy briefly and then switch to read.
            updateBuyButton();
            if (!TextUtils.isEmpty(details.getLogoBrowseUrl())) {
                coverUrl = details.getLogoBrowseUrl();
                ImageLoader.loadVerticalImage(this, coverUrl, coverImg);
            }
            // An empty price shows only the publication day. Otherwise the day and the price are
            // shown, separated by four spaces.
            if (!TextUtils.isEmpty(details.getSalePrice())) {
                timeTv.setText(details.getPubDay() + "    ¥ " + details.getSalePrice());
            } else {
                timeTv.setText(details.getPubDay());
            }
            // a reload must not append the editions a second time
            thumbnailUrls.clear();
            images.clear();
            // With no editions, the editions field keeps its earlier value, and the carousel and
            // viewer lists stay empty after the clear above.
            if (details.getNewspaperEditions() == null || details.getNewspaperEditions().size() == 0) {
                catalogueText.setText("暂无更多详情");
            } else {
                editions = details.getNewspaperEditions();
                for (int i = 0; i < editions.size(); i++) {
                    String editionUrl = editions.get(i).getFileBrowseUrl();
                    String thumbnailUrl = CommonUtils.getThumbnailUrl(editionUrl);
                    // For example, eight editions give five carousel thumbnails (indexes 0 to 4)
                    // but eight entries in images, so the viewer still has every page.
                    if (i < 5) {
                        thumbnailUrls.add(thumbnailUrl);
                    }
                    SuolueBean bean = new SuolueBean();
                    bean.setThumbnailurls(thumbnailUrl);
                    bean.setUrly(editionUrl);
                    bean.setNames(editions.get(i).getTitle());
                    images.add(bean);
                }
                catalogueText.setText(details.getMemo());
            }

            // The new adapter reads thumbnailUrls through getData, so it picks up the list just
            // rebuilt.
            mAdapter = new BaseListAdapter<>(KanwuDetailsActivity.this, this);
            setupCarousel(recyclerView, new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false), mAdapter);

        }
        progressBar.setVisibility(View.GONE);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onStatus(int status) {
        // Only status 1 counts as purchased; 2 and every other value leave the issue unpurchased.
        if (status == 1) {
            purchased = true;
        } else if (status == 2) {
            purchased = false;
        } else {
            purchased = false;
        }
        updateBuyButton();
    }

    @Override
    public void onResult(List<AdvBean> results) {
        // Only the first ad is shown. A null or empty list hides the whole ad area.
        if (results != null && results.size() != 0) {
            advFrom = results.get(0).getWwwFrom();
            ImageLoader.loadHorizontalImage(this, results.get(0).getFileBrowseUrl(), advImg);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the login request (code 100) reloads, as does result code 200 from any
        // request, and each reload re-queries the subscription status. For example, coming back
        // from PayWayActvity (request 1) with 200 reloads, while RESULT_CANCELED from it shows the
        // cancelled toast. A cancelled login still reloads, because the request code alone
        // matches.
        if (resultCode == 200 || requestCode == 100) {
            presenter.loadKanwuDetails(issueId);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtils.showCenterToast("支付取消", this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.kanwu_details_activity;
    }

    @Override
    public List<String> getData() {
        // Returns the field itself, so the adapter sees whatever onDetails last put in the list.
        return thumbnailUrls;
    }

    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T item) {
        // The cast holds because getData only supplies thumbnail URL strings.
        ImageLoader.loadVerticalImage(this, (String) item, (ImageView) holder.getView(R.id.imageview));
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.kanwu_detials_items;
    }

    private String pubDay = "";

    @Override
    public void onItem(NewspaperOrder detailsbean) {
        if (detailsbean != null) {
            Intent intent = new Intent(this, PayWayActvity.class);
            intent.putExtra("detailsbean", detailsbean);
            intent.putExtra("waypay", payType);
            startActivityForResult(intent, 1);
        }
        dialog.dismiss();
    }
}
