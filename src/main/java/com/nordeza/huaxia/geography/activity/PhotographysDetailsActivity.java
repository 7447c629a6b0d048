/*
 * Shows one atlas from a list as a web page, lets the page step to the next or previous atlas
 * through the JsBridge, and shares the current atlas. initData reads the list and the starting
 * position from the intent and loads the page for that atlas id. currentIndex is the shared state:
 * onFinished moves it and the share button reads it. The bridge is exposed to page script as
 * "huaxiadili" and kept only on pages with the base URL's host and scheme. The WebView is the
 * com.tencent.smtt one, wrapped in ShowImageWebView.
 */
package com.nordeza.huaxia.geography.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.GraphyBean;
import com.nordeza.huaxia.geography.utils.ApiConfig;
import com.nordeza.huaxia.geography.utils.JsBridge;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.savawebimg.ShowImageWebView;

import java.util.ArrayList;
import java.util.List;

public class PhotographysDetailsActivity extends BaseActivity implements JsBridge.FinishCallback {

    private ShowImageWebView webView;
    private ProgressBar progressBar;
    /**
     * Replaced by the intent's "lists" extra in initData; every page load and share reads it by
     * currentIndex.
     */
    private List<GraphyBean> atlases = new ArrayList<>();
    /**
     * Index into atlases of the atlas on screen; it starts at the "position" extra, or 0 if that
     * is absent.
     */
    private int currentIndex = 0;

    @Override
    public void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        currentIndex = getIntent().getIntExtra("position", 0);
        atlases = (List<GraphyBean>) getIntent().getSerializableExtra("lists");
        // The page URL is ApiConfig.baseUrl plus news/atlas/jsp?id= and the atlas id; the share
        // button and onFinished build the same URL.
        webView.loadUrl(ApiConfig.baseUrl + "news/atlas/jsp?id=" + atlases.get(currentIndex).getAtlasId());
    }

    @Override
    public void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("作品详情");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        final JsBridge jsBridge = new JsBridge();
        jsBridge.setCallback(this);
        // 这里面是js 和java中间的桥梁
        webView.addJavascriptInterface(jsBridge, "huaxiadili"); //添加js监听 这样html就能调用客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same rule as in isAppPage below: the bridge stays only on same-host, same-scheme
                // pages.
                if (isAppPage(url)) {
                    view.addJavascriptInterface(jsBridge, "huaxiadili");
                } else {
                    view.removeJavascriptInterface("huaxiadili");
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        findViewById(R.id.ShareImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four share fields come from the atlas at currentIndex at click time, so they
                // follow any step made through onFinished.
                String title = atlases.get(currentIndex).getAtlasName();
                String content = atlases.get(currentIndex).getContent();
                String targeturl = ApiConfig.baseUrl + "news/atlas/jsp?id=" + atlases.get(currentIndex).getAtlasId();
                String imgUrl = atlases.get(currentIndex).getFileBrowseUrl();
                shareAtlas(title, content, targeturl, imgUrl);
            }
        });

    }

    /**
     * Compares host and scheme with ApiConfig.baseUrl, ignoring case; ports and paths are ignored,
     * and a missing host or scheme on either side gives false.
     */
    private static boolean isAppPage(String url) {
        Uri base = Uri.parse(ApiConfig.baseUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    public int getLayoutId() {
        return R.layout.photography_webview_layout;
    }

    @Override
    public void onFinished(final boolean isForward) {

        // The thread only posts to the UI thread, so the index change and the WebView calls run
        // there whichever thread calls onFinished.
        new Thread() {
            public void run() {
                PhotographysDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isForward) {
                            // The index moves before the bounds check and moves back when it leaves
                            // the list, so it stays on the edge atlas. Example with 3 atlases at
                            // index 2: forward gives the last-atlas toast and stays at 2; back
                            // then gives 1.
                            currentIndex = currentIndex + 1;
                            if (currentIndex >= 0 && currentIndex < atlases.size()) {
                                // Each step loads a fresh URL for the new atlas, built the same
                                // way as in initData.
                                webView.loadUrl(ApiConfig.baseUrl + "news/atlas/jsp?id=" + atlases.get(currentIndex).getAtlasId());
                                webView.goForward();
                            } else {
                                currentIndex = currentIndex - 1;
                                ToastUtils.showCenterToast("已经到最后一个图集了", PhotographysDetailsActivity.this);
                            }
                        } else {
                            // Back mirrors forward: at index 0 the index goes to -1, fails the
                            // check, returns to 0 and shows the first-atlas toast.
                            currentIndex = currentIndex - 1;
                            if (currentIndex >= 0 && currentIndex < atlases.size()) {
                                webView.loadUrl(ApiConfig.baseUrl + "news/atlas/jsp?id=" + atlases.get(currentIndex).getAtlasId());
                                webView.goForward();
                            } else {
                                currentIndex = currentIndex + 1;
                                ToastUtils.showCenterToast("已经到第一个图集了", PhotographysDetailsActivity.this);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 分享相关
     */
    private void shareAtlas(String title, String content, String targeturl, String imgUrl) {
        // The title link and the share link are both the atlas page URL; the image is the atlas's
        // browse URL.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(targeturl);
        oks.setText(content);
        oks.setImageUrl(imgUrl);
        oks.setUrl(targeturl);
        // 启动分享GUI
        oks.show(this);
    }
}
