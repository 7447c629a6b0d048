/*
 * In-app web page that shows either a remote URL or an HTML string. initViews configures the
 * WebView, keeps link clicks inside it and drives the progress bar, and initData then picks the
 * source: with no "content" extra it loads "intent_url" and hides the heading, otherwise it
 * renders the content under the "title" heading. initData uses webView and titleView, which only
 * initViews assigns, so initViews has to run first.
 */
package com.nordeza.huaxia.geography.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.nordeza.huaxia.geography.R;

public class AduActvity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private String url;

    @Override
    public void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        // TextUtils.isEmpty treats both a missing extra and "" as empty, so either case takes the
        // URL path.
        if (TextUtils.isEmpty(content)) {
            url = getIntent().getStringExtra("intent_url");
            //加载需要显示的网页
            webView.loadUrl(url);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);

            // HTML is rendered from the string directly, with an empty base URL and no history
            // URL.
            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void initViews() {

        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.app_name));
        titleView = (TextView) findViewById(R.id.titlelTv);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // File URLs may not read other files or cross-origin content.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//text字体大小

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Links with this scheme are consumed: returning true without loading leaves the
                // current page as it is.
                if (url.startsWith("weidianbuyer://")) {
                    return true;
                }
                // Every other link loads in this same WebView, and returning true stops the
                // default handling from also acting on it.
                webView.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and nothing in this class makes it visible again.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.adu_layout;
    }
}
