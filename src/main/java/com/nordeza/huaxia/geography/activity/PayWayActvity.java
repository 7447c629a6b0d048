/*
 * Opens a server-hosted payment page for an order in a WebView and hands off to the payment app
 * when the page redirects to it. initData reads the NewspaperOrder and the pay type from the
 * intent. It builds the alipay or the WeChat H5 page URL from the order's memo, newspaper name,
 * amount and number, and loads it. The JsBridge is exposed to page script as "huaxiadili". Its
 * finish callback closes the screen with result 200, while the back button and the back key close
 * it with result 0.
 */
package com.nordeza.huaxia.geography.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.NewspaperOrder;
import com.nordeza.huaxia.geography.utils.ApiConfig;
import com.nordeza.huaxia.geography.utils.JsBridge;

public class PayWayActvity extends BaseActivity  implements JsBridge.FinishCallback {

    private WebView webView;
    private ProgressBar progressBar;
    private String payUrl;
    private String payType="";
    private JsBridge jsBridge;
    @Override
    public void initData() {

        NewspaperOrder order = (NewspaperOrder) getIntent().getSerializableExtra("detailsbean");
        payType = getIntent().getStringExtra("waypay");
        String orderNo = order.getNo();
         // Only the exact value "alipay" selects the alipay page; any other pay type selects the
         // WeChat H5 page.
         if(payType.equals("alipay")){
             TextView title=(TextView)findViewById(R.id.title);
             title.setText("支付宝支付");
             // Memo, subject and order number go in wrapped in single quotes; the amount goes in
             // bare.
             payUrl=ApiConfig.baseUrl+"alipay/pay/jsp?WIDbody= '"+order.getMemo()+"'&" +
                     "WIDsubject='"+order.getNewspaperName()+"'&WIDtotal_amount="
                     +order.getAmount()+"&WIDout_trade_no='"+orderNo+"'";}else{
             TextView title=(TextView)findViewById(R.id.title);
             title.setText("微信支付");
             payUrl=ApiConfig.baseUrl+"wxH5pay/pay/jsp?WIDbody='"+order.getMemo()+"'&" +
                     "WIDsubject='"+order.getNewspaperName()+"'&WIDtotal_amount="
                     +order.getAmount()+"&WIDout_trade_no='"+orderNo+"'";

         }
        webView.loadUrl(payUrl);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayWayActvity.this.setResult(0);
                PayWayActvity.this.finish();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        jsBridge = new JsBridge();
        jsBridge.setCallback(this);
        // 这里面是js 和java中间的桥梁
        webView.addJavascriptInterface(jsBridge, "huaxiadili"); //添加js监听 这样html就能调用客户端
        webView.setWebViewClient(new WebViewClient());
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once the page reports 100 and is not shown again on later
                // loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Custom pay schemes are handed to the system as VIEW intents, and returning true
                // keeps the WebView from loading them itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url)); //url为支付宝的长链接
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The bridge stays exposed only while navigation stays on the host and scheme of
                // ApiConfig.baseUrl; any other page has it removed.
                if (isAppPage(url)) {
                    view.addJavascriptInterface(jsBridge, "huaxiadili");
                } else {
                    view.removeJavascriptInterface("huaxiadili");
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * True when url has the same host and scheme as ApiConfig.baseUrl, ignoring case; ports and
     * paths are not compared, and a missing host or scheme gives false.
     */
    private static boolean isAppPage(String url) {
        Uri base = Uri.parse(ApiConfig.baseUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    public int getLayoutId() {
        return R.layout.pyass_layout;
    }

    @Override
    public void onFinished(boolean isForward) {
        // Result 200 tells the caller the page asked to finish; the back button and the back key
        // both use 0.
        setResult(200);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                PayWayActvity.this.setResult(0);
                finish();
                // Returning false after finish() leaves the key reported as unhandled, but the
                // screen is already finishing.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
