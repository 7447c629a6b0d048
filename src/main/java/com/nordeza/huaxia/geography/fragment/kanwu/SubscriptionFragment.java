/*
 * Shows the e-magazine subscription screen for the current calendar year. It loads subscription
 * configs, keeps only the one-year option and preselects it, loads an ad banner, and checks
 * whether the user has already subscribed. Each answer arrives through its own callback. Tapping
 * pay asks a logged-out user to log in. A logged-in user instead picks one of two pay types, which
 * saves an order with the selected price and the newspaper id and title kept in MyApplication. The
 * saved order returns in onItem, which opens the payment screen. Its result, or a "login" event
 * over EventBus, triggers a fresh subscription check.
 */
package com.nordeza.huaxia.geography.fragment.kanwu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.SubscriptionAdapter;
import com.nordeza.huaxia.geography.activity.LoginActivity;
import com.nordeza.huaxia.geography.activity.PayWayActvity;
import com.nordeza.huaxia.geography.activity.SubscribeListActivity;
import com.nordeza.huaxia.geography.bean.AdvBean;
import com.nordeza.huaxia.geography.bean.NewspaperOrder;
import com.nordeza.huaxia.geography.bean.SubscrCofigBean;
import com.nordeza.huaxia.geography.model.AdvListRequest;
import com.nordeza.huaxia.geography.model.OrderSaveRequest;
import com.nordeza.huaxia.geography.model.SubscriptionPresenter;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.StringHolder;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.ConfirmDialog;
import com.nordeza.huaxia.geography.view.PayWayDialog;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc:电子杂志订阅
 */
public class SubscriptionFragment extends BaseFragment implements SubscriptionPresenter.SubscriptionCallback
        , ListCallback<AdvBean>, ItemCallback<NewspaperOrder> {

    private RecyclerView recyclerView;
    private ImageView adImage;
    private SwipeRefreshLayout refreshLayout;
    private SubscriptionAdapter adapter;
    private MyApplication application;

    private OrderSaveRequest orderSaveRequest;
    private TextView subtotalView;
    private TextView payView;
    private TextView dateView;
    private SubscriptionPresenter presenter;
    private ProgressDialog progressDialog;
    private AdvListRequest advRequest;

    /**
     * Holds only the entries titled "oneYear". It is cleared on each config load.
     */
    private List<SubscrCofigBean> configs = new ArrayList<>();
    /**
     * Kept equal to the subtotal shown for the checked entry. It is sent as the order price.
     */
    private String selectedPrice = "";
    private String newspaperName = "";
    private String newspaperId = "";
    /**
     * Set by the chosen pay listener just before the order is saved, then passed on to the payment
     * screen in onItem.
     */
    private String payType = "";
    private String adLink = "";
    /**
     * Both dates are filled in initData and reused by every subscription check and order.
     */
    private String startDate = "";
    private String endDate = " ";

    @Override
    protected void initData() {
        // Registration is undone in onDestroyView. Without it, onEvent would never receive the
        // login event.
        EventBus.getDefault().register(this);
        application = (MyApplication) getActivity().getApplication();
        // For year Y, the range is "Y-01-01" to "Y-12-31". The label shows the same range in
        // Chinese date form.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        startDate = year + "-01-01";
        endDate = year + "-12-31";
        dateView.setText(year + "年1月1日 至 " + year + "年12月31日");

        progressDialog = new ProgressDialog(getActivity());
        // All three requesters report back to this fragment: orders to onItem, configs and status
        // to the presenter callbacks, and ads to onResult.
        orderSaveRequest = new OrderSaveRequest(this, getActivity());
        presenter = new SubscriptionPresenter(this, getActivity());
        advRequest = new AdvListRequest(this, getActivity());

        // The three requests are independent, so their callbacks may arrive in any order.
        presenter.loadSubscriptionConfigs();
        advRequest.loadAdv("news.subscribe.info");
        presenter.checkSubscription(startDate, endDate);
    }

    @Override
    public void onResult(List<AdvBean> result) {
        // With no ad, the image is hidden, so its click listener cannot be reached, and adLink
        // keeps its earlier value.
        if (result == null || result.size() == 0) {
            adImage.setVisibility(View.GONE);
        } else {
            // Only the first ad is used: its link is kept for the click and its image is loaded
            // into the banner.
            adLink = result.get(0).getWwwFrom();
            ImageLoader.loadHorizontalImage(getActivity(), result.get(0).getFileBrowseUrl(), adImage);
            adImage.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        // Only the "login" value matters here. It re-checks the status so the pay button reflects
        // the newly logged-in user.
        if (event.value.equals("login")) {
            presenter.checkSubscription(startDate, endDate);
        }
    }

    @Override
    public void onConfigsLoaded(List<SubscrCofigBean> subscriptions) {
        configs.clear();
        if (subscriptions == null || subscriptions.size() == 0) {

        } else {
            for(int i=0;i<subscriptions.size();i++) {
                // Filters by title. For example, configs titled "oneYear" and "halfYear" leave
                // only the "oneYear" entry.
                if(subscriptions.get(i).getTitle().equals("oneYear")) {
                    configs.add(subscriptions.get(i));
                }
            }
            // When nothing matches, the previous adapter, subtotal and selectedPrice stay as they
            // were.
            if(configs == null || configs.size() == 0) {

            } else {
                // A new adapter is made on every load, so the click listener must be attached
                // again each time.
                adapter = new SubscriptionAdapter(getActivity(), configs);
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(itemClickListener);
                List<SubscrCofigBean> configList = adapter.getSubscriptions();
                // The first entry is preselected, so selectedPrice is set before the user taps
                // anything.
                configList.get(0).setIs_check(true);
                subtotalView.setText("小计: " + configList.get(0).getSalePrice());
                selectedPrice = configList.get(0).getSalePrice();
            }
        }
        // Runs in every branch, ending the refresh spinner even when no config matched.
        refreshLayout.setRefreshing(false);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onChecked(boolean isSubscribed) {
        // A subscribed user gets a green, non-clickable "已订阅" button. Otherwise the button turns
        // red and clickable for payment.
        if (isSubscribed) {
            payView.setBackground(payView.getResources().getDrawable(R.color.green));
            payView.setText("已订阅");
            payView.setClickable(false);
        } else {
            payView.setBackground(payView.getResources().getDrawable(R.drawable.subscri_red_clicked));
            payView.setText("支付");
            payView.setClickable(true);
        }
    }

    @Override
    public void onItem(NewspaperOrder info) {
        // 接受返回的订单信息
        if(info != null) {
            // Request code 1 brings the payment result back to onActivityResult.
            Intent payintent = new Intent(getActivity(), PayWayActvity.class);
            payintent.putExtra("detailsbean", info);
            payintent.putExtra("waypay", payType);
            startActivityForResult(payintent, 1);
        }
        // Runs whether or not an order came back.
        progressDialog.dismiss();
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(
                R.color.colorAccent, R.color.chenghuang, R.color.blue);
        // Pull-to-refresh sends the same three requests as initData.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                presenter.loadSubscriptionConfigs();
                advRequest.loadAdv("news.subscribe.info");
                presenter.checkSubscription(startDate, endDate);
            }
        });

        dateView = (TextView) findView(R.id.dateTv);
        adImage = (ImageView) findView(R.id.advImg);
        subtotalView = (TextView) findView(R.id.salepriceTv);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        // One column makes the grid behave as a single vertical list.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);

        payView = (TextView) findView(R.id.payTv);
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users reach the pay dialog. Others get the login prompt below.
                if(application.isLoggedIn()) {
                    PayWayDialog dialog = new PayWayDialog(getActivity()).build();
                    dialog.setTitle("");
                    // Shows the same selectedPrice that goes into the order.
                    dialog.setPrice("\u00A5 " + selectedPrice);
                    dialog.setTitle("电子杂志订阅一年");
                    dialog.setWeixinListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two pay listeners differ only in payType. The newspaper title and
                            // id are read at click time, from the periodical list refreshed last.
                            payType = "wxpay";
                            newspaperName = application.getNewspaperTitle();
                            newspaperId = application.getNewspaperId();
                            // The order result arrives asynchronously in onItem.
                            orderSaveRequest.saveOrder(null, selectedPrice, payType,
                                    newspaperName, "1", newspaperId, startDate, endDate);
                            progressDialog.setMessage("下单中...");
                        }
                    });
                    dialog.setZhifubaoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payType = "alipay";
                            newspaperName = application.getNewspaperTitle();
                            newspaperId = application.getNewspaperId();
                            orderSaveRequest.saveOrder(null, selectedPrice, payType,
                                    newspaperName, "1", newspaperId, startDate, endDate);
                            progressDialog.setMessage("下单中...");
                        }
                    });
                    dialog.show();
                }else {
                    // Confirming opens LoginActivity. After login, a "login" event reaches onEvent
                    // and the status is checked again.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity()).build();
                    confirmDialog.setContent("需要登录才能订阅 是否登录");
                    confirmDialog.setConfirm("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SubscriptionFragment.this.startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    });
                    confirmDialog.setCancel("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    confirmDialog.show();
                }
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adLink is only set when an ad loads, and the image is shown only in that case.
                CommonUtils.openUrl(adLink, getActivity(), false);
            }
        });
    }

    /**
     * Created with the fragment, but it reads the adapter at click time, so it always uses the
     * adapter of the latest config load.
     */
    SubscriptionAdapter.OnItemClickListener itemClickListener = new SubscriptionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            List<SubscrCofigBean> subscriptions = adapter.getSubscriptions();
            // Keeps exactly one entry checked. With three entries and a tap on position 1, entry 1
            // becomes checked and entries 0 and 2 are unchecked.
            subscriptions.get(position).setIs_check(true);
            subtotalView.setText("小计: " + subscriptions.get(position).getSalePrice());
            selectedPrice = subscriptions.get(position).getSalePrice();

            for(int i=0;i<subscriptions.size();i++) {
                if(position == i) {
                    continue;
                }
                subscriptions.get(i).setIs_check(false);
            }
            // Gives the adapter back its own list, then redraws it so the check marks change.
            adapter.setSubscriptions(subscriptions);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 opens the subscription list and re-checks the status. requestCode is not
        // checked.
        if(resultCode==200){
            startActivity(new Intent(getActivity(), SubscribeListActivity.class));
            presenter.checkSubscription(startDate, endDate);
        } else if(resultCode==Activity.RESULT_CANCELED) {
            // Any other result code, including RESULT_OK, does nothing here.
            ToastUtils.showCenterToast("支付取消", getActivity());
        }
    }

    @Override
    public int getLayoutId() {
        // Used by BaseFragment.onCreateView, since this class supplies no custom view.
        return R.layout.subscription_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in initData, which runs again when the view is made again.
        EventBus.getDefault().unregister(this);
    }

}
