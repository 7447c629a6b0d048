/*
 * Shows a shop page in the SDK's WebView. initData starts loadStoreUrl, which asks the server for
 * version info and picks one of two pages by comparing the app's version with the server's.
 * initData then configures the web view and installs a client. When a page finishes loading, the
 * client injects script that hides parts of the page, and it keeps link navigation inside the web
 * view.
 */
package com.nordeza.huaxia.geography.fragment;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.VersionUpdateBean;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.fragment.base.BaseFragment;
import com.nordeza.huaxia.geography.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreFragment extends BaseFragment {
    private WebView webView;
    private TextView emptyView;

    @Override
    protected void initData() {
        // The request is asynchronous and its callback comes later, so the settings below are in
        // place before onResponse loads a page.
        loadStoreUrl();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop onward, hence the version check.
            // Compatibility mode lets some http content load inside an https page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        //调整图片至适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // hide the shop page's banners and navigation
                String javascript = "function startHide() {" +
                        "document.getElementsByTagName('body')[0].innerHTML;" + "" +
                        "document.getElementsByClassName('weidian_default')[0].style.display='none';" +
                        "document.getElementsByClassName('index-nav')[0].style.display='none';" +
                        "document.getElementById('wdDownloadBanner').style.display='none';" +
                        "}";
                webView.loadUrl("javascript:" + javascript);
                webView.loadUrl("javascript:startHide();");
                webView.evaluateJavascript("javascript:readtitle()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        readTitle((String) o);
                    }

                    public void readTitle(String param) {
                    }
                });
                // Called after the injected script, so the base client's handling runs last.
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this custom scheme are swallowed: returning true without loading
                // leaves the current page as it is.
                if (url.startsWith("weidianbuyer://")) {
                    return true;
                }
                // Every other link loads in this same web view instead of leaving the app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void loadStoreUrl() {
        Map<String, Object> params = new HashMap<>();
        // The request body is the JSON {"typeId":"1"}.
        params.put("typeId", "1");
        String json = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<Result<VersionUpdateBean>> call = CookieApiClient.getInstance(getActivity()).getApiService().getVersionUpdate(body);
        call.enqueue(new Callback<Result<VersionUpdateBean>>() {
            @Override
            public void onResponse(Call<Result<VersionUpdateBean>> call, Response<Result<VersionUpdateBean>> response) {
                if (response.isSuccessful()) {
                    Result<VersionUpdateBean> result = response.body();
                    VersionUpdateBean data = result.getData();
                    // A successful response whose type is not "info", or that has no data, loads
                    // nothing and leaves the view blank.
                    if (result.getType().equals("info") && data != null) {
                        String current = AppUtil.getVersionName(getActivity());
                        String version = data.getVersion();
                        // Compares the three dot-separated parts in order: an app newer than the
                        // server ("1.3.0" against "1.2.5") gives the first page, and equal or older
                        // gives the second. Both versions need at least three parts.
                        String[] currentParts = current.split("\\.");
                        String[] serverParts = version.split("\\.");
                        int compare = 0;
                        for (int i = 0; i < 3 && compare == 0; i++) compare = Integer.valueOf(currentParts[i]).compareTo(Integer.valueOf(serverParts[i]));
                        // The parts are compared as integers, not strings. For example, "1.2.0"
                        // against "1.10.0" compares 2 with 10, gives a negative result and loads
                        // the second page.
                        if (compare > 0) {
                            webView.loadUrl("http://wap.store.example/article/info/jsp?id=235");
                        } else {
                            webView.loadUrl("https://weidian.com/?userid=SHOP_USER_ID");
                        }
                    }
                } else {
                    // An HTTP error status only changes this text; a network failure sets the
                    // retry text below.
                    emptyView.setText("暂 无 内 容");
                }
            }
            @Override
            public void onFailure(Call<Result<VersionUpdateBean>> call, Throwable t) {
                emptyView.setText("网络连接错误,点击重试");
            }
        });

    }

    @Override
    protected void initViews() {

        ((TextView) findView(R.id.title)).setText("商城");
        findView(R.id.back_btn).setVisibility(View.GONE);
        webView = (WebView)findView(R.id.webview);
        emptyView = (TextView)findView(R.id.nulllsTv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_layout;
    }
}
