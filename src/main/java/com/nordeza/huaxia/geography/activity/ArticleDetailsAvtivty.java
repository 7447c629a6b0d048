/*
 * Shows one article in an X5 web view loaded from the server page for the id in the "articleid"
 * extra, while ArticleDetailRequest fills the title, summary, logo and share link that the share
 * button uses. The favorite checkbox is driven by CollectRequest callbacks: initData checks the
 * saved state for a logged-in user, and the checkbox listener sends add or cancel requests.
 * onCollected and onCancelled apply each answer and reopen the listener through stateReady, and
 * loadState records which request the next answer belongs to. A successful cancel sets
 * collectChanged, which makes both the back button and the back key finish with result code 200 so
 * the calling list can reload.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.ArticleDetailsBean;
import com.nordeza.huaxia.geography.model.ArticleDetailRequest;
import com.nordeza.huaxia.geography.model.CollectRequest;
import com.nordeza.huaxia.geography.utils.ApiConfig;
import com.nordeza.huaxia.geography.view.ConfirmDialog;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;
import com.nordeza.huaxia.geography.view.savawebimg.ShowImageWebView;

/**
 * 文章详情
 */
public class ArticleDetailsAvtivty extends BaseActivity implements CollectRequest.CollectCallback, ItemCallback<ArticleDetailsBean> {

    /**
     * Read from the intent in both initViews and initData, then replaced by the id in the server's
     * answer in onItem. It is used for the page URL, the favorite requests and the comment screen.
     */
    private String articleId; // 文章id

    /**
     * Delivers the loaded article back to this activity through onItem.
     */
    private ArticleDetailRequest articlePresenter;

    private ProgressBar progressBar;

    private MyApplication app;

    private CollectRequest favoritePresenter; // 收藏请求
    /**
     * Set just before each request, so that onCollected and onCancelled can tell which request
     * they are answering. It stays 0 when the user was not logged in at start.
     */
    private int loadState = 0; // 0 初始状态 ，1 检查收藏状态,2 添加收藏 3 取消收藏
    /**
     * This is false until the first favorite response arrives and while any favorite request is in
     * flight. The checkbox listener ignores changes while it is false, unless no request was made yet.
     */
    private boolean stateReady = false;

    /**
     * Only a successful cancel sets it. When it is set, leaving the screen returns result code
     * 200.
     */
    private boolean collectChanged = false; // 是否收藏改变状态

    private CheckBox collectCheckBox; // 收藏
    private ShowImageWebView webView;

    /**
     * The share fields start as empty strings, so shareArticle gets non-null values even if the
     * share button is tapped before onItem fills them.
     */
    private String logoUrl="";
    private String title="";
    private String summary="";
    /**
     * Id of the saved favorite as returned by the server. cancelCollect needs it, and it stays
     * empty until a check or an add returns one.
     */
    private String collectId="";
    private String shareUrl ="";

    @Override
    public int getLayoutId() {
        return R.layout.article_detaisl_layout;
    }


    @Override
    public void initData() {
        MobclickAgent.onEvent(this, "hxdl_viewpagerClicksNumber", "clickLabel");
        app = (MyApplication) this.getApplication();
        articleId = getIntent().getStringExtra("articleid");
        articlePresenter = new ArticleDetailRequest(this, this);
        articlePresenter.fetchArticleDetail(articleId);
        // 收藏
        favoritePresenter = new CollectRequest(this, this);
        // Only a logged-in user gets a state check. Otherwise loadState stays 0, which lets the
        // checkbox listener send its first request without waiting for stateReady.
        if (app.isLoggedIn()) {
            loadState = 1;
            favoritePresenter.checkCollected(articleId); // 检查收藏状态
        }
    }

    @Override
    public void onCollected(String result) {
        // The initial check (1) and an add (2) are handled alike: a non-empty result is the
        // favorite id and checks the box, and an empty one leaves it unchecked. The setChecked
        // call re-enters the checkbox listener while stateReady is still false and loadState is
        // not 0, so the listener returns without sending a request.
        if (loadState == 1) {  // 记录初始状态
            if (!TextUtils.isEmpty(result)) {
                collectId = result;
                collectCheckBox.setChecked(true);
            } else {
                collectCheckBox.setChecked(false);
            }
        } else if (loadState == 2) {
            if (!TextUtils.isEmpty(result)) {
                collectId = result;
                collectCheckBox.setChecked(true);
            } else {
                collectCheckBox.setChecked(false);
            }
        }
        // Set only after the checkbox update, so that update is not taken for a user tap.
        stateReady = true;
    }

    @Override
    public void onCancelled(boolean success) {
        // A failed cancel re-checks the box, undoing the user's uncheck. A success marks the
        // favorites as changed for the caller.
        if (loadState == 3) {
            if (success) {
                collectCheckBox.setChecked(false);
                collectChanged = true;
            } else {
                collectCheckBox.setChecked(true);
            }
        }
        stateReady = true;
    }

    @Override
    public void onItem(ArticleDetailsBean bean) {
        // A null bean keeps the empty defaults and the share URL that initWebView set.
        if (bean != null) {
            articleId = bean.getId();
            logoUrl = bean.getLogoBrowseUrl();
            title = bean.getTitle();
            // Same URL pattern as in initWebView, rebuilt with the id the server returned.
            shareUrl=ApiConfig.baseUrl+"article/info/jsp?id=" +articleId;
            if(!TextUtils.isEmpty(bean.getContent())){
                // The summary is at most 40 characters of the content plus "...": 100 characters
                // give the first 40 + "...", and a 12-character body gives all 12 + "...". Empty
                // content leaves the summary unchanged.
                if(bean.getContent().length()>40){
                    summary=bean.getContent().substring(0,40)+"...";
                }else{
                    summary=bean.getContent()+"...";
                }
            }
        }
    }

    /**
     * 执行js代码
     */
    private void evaluateScript(final String methodName, final String phone, final String id) {
        // Builds a javascript: URL that calls methodName with phone and id as single-quoted
        // arguments. For example, readtitle with two empty strings gives
        // javascript:readtitle('','').
        final String script = "javascript:" + methodName + "('" + phone + "','" + id + "')";
        // The script is always loaded once through a posted loadUrl. The API level then decides
        // what else runs.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
        // Below API 18 the same loadUrl is posted a second time. On 18 and up, the script also
        // goes to evaluateJavascript, and the value it returns goes to a handler that does nothing
        // with it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        } else {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    handleResult(value);
                }

                public void handleResult(String value) {
                }
            });
        }
    }

    /**
     * 初始化web view
     */
    private void initWebView() {
        webView = (ShowImageWebView) findViewById(R.id.webview);
        // Page URL from the configured base URL and the article id; id 42 gives baseUrl +
        // "article/info/jsp?id=42".
        String serverUrl=ApiConfig.baseUrl+"article/info/jsp?id=" +articleId;
        // This gives sharing a URL before the article details arrive. onItem rebuilds it
        // with the server's id.
        shareUrl=serverUrl;
        webView.loadUrl(serverUrl);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the scripts that evaluateScript sends to the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 允许混合内容
        }
        webSettings.setBlockNetworkImage(false);

        webSettings.setDomStorageEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // X5 视频播放参数
        Bundle data=new Bundle();
        data.putBoolean("standardFullScreen",false);
        data.putBoolean("supportLiteWnd",false);
        data.putInt("DefaultVideoScreen",1);

        // The video options reach the page only through the X5 extension. When
        // getX5WebViewExtension returns null, they are skipped.
        if(webView.getX5WebViewExtension() !=null){

            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                evaluateScript("readtitle", "", "");
                if(newProgress == 100){
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.GONE);
                    // 网页加载完毕，loading框消失
                }else {
                    progressBar.setProgress(newProgress);
                }
                webView.setImageClickListner();
                webView.loadPageSource(view);
            }
        });
        webView.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//强制在当前 WebView 中加载 url
                // Returning true after loadUrl tells the view that the navigation is already
                // handled.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setImageClickListner();
                webView.loadPageSource(view);
                evaluateScript("readtitle", "", "");
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error only shows a network toast; the page is left as it is.
                Toast.makeText(ArticleDetailsAvtivty.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        } );
    }

    @Override
    public void initViews() {
        // Read here because initWebView, called at the end of this method, builds its URL from it.
        // This does not depend on initData having run first.
        articleId = getIntent().getStringExtra("articleid");
        collectCheckBox = (CheckBox) findViewById(R.id.shoucang_check);
        progressBar = (ProgressBar) findViewById(R.id.probar);
        ((TextView) findViewById(R.id.title)).setText("文章详情");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collectChanged) {
                    // Result code 200 tells the caller that a favorite was removed;
                    // CollectActivity reloads its list on it.
                    setResult(200);
                }
                finish();
            }
        });

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        findViewById(R.id.phoneEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ArticleDetailsAvtivty.this, CommentActivity.class);
                intent.putExtra("articleId", articleId);
                startActivityForResult(intent,1);
            }
        });

        collectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (app.isLoggedIn()) {
                    if (!stateReady && loadState != 0) { // 防抖动 (state 0: no check ran yet, as after logging in from the dialog)
                        return;
                    }
                    // Blocks further taps until onCollected or onCancelled answers.
                    stateReady = false;
                    if (checked) {
                        // loadState tells the callback which request it is answering.
                        loadState = 2;
                        favoritePresenter.addCollect(articleId);
                    } else {
                        loadState = 3;
                        favoritePresenter.cancelCollect( collectId);
                    }
                } else if (checked) { // 如果未登录 (the uncheck below re-enters here and must not ask again)
                    ConfirmDialog dialog = new ConfirmDialog(ArticleDetailsAvtivty.this).build();
                    dialog.setContent("需要登录才能收藏 是否登录");
                    dialog.setConfirm("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(ArticleDetailsAvtivty.this, LoginActivity.class));
                        }
                    });
                    dialog.setCancel("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    dialog.show();


                    // The box is unchecked right after the dialog opens, whatever the user then
                    // picks. After logging in, the user has to tap again to save.
                    collectCheckBox.setChecked(false);
                }
            }
        });
        findViewById(R.id.shareImgbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareArticle(title, summary, shareUrl, logoUrl); // 点击分享
            }
        });

        initWebView();
    }


    /**
     * 分享文章
     */
    private void shareArticle(String title, String content, String jumpUrl, String pictureUrl) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        // The title link and the shared link are both the article page URL, and the image comes
        // from logoUrl.
        oks.setTitleUrl(jumpUrl);
        oks.setText(content);
        oks.setImageUrl(pictureUrl);
        oks.setUrl(jumpUrl);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }

        // On each resume, any requested orientation other than landscape is forced to portrait, so
        // a landscape request is kept.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent and its clients are cleared before destroy().
            // webView is then nulled, which the checks in onPause and onResume allow for.
            ViewGroup viewParent = (ViewGroup) webView.getParent();
            if (viewParent != null) {
                viewParent.removeView(webView);
            }
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the web history first. Only when there is none does it finish,
            // with result 200 if a favorite was removed.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (collectChanged) {
                    setResult(200);
                }
                finish();
            }
        }
        return false;
    }
}
