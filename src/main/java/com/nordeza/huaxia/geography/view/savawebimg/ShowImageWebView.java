/*
 * Extends WebView to collect a page's image URLs, open a paged image viewer when an image is
 * tapped, and offer a save popup when an image is long-pressed. Two JavaScript bridges carry data
 * from the page. loadPageSource sends the HTML to "local_obj", which fills imageUrls. Scripts
 * injected by setImageClickListner call "imageListener" with the tapped image's src. Page source
 * should be loaded before taps, so that imageUrls holds the current page's images. The click
 * script attaches only to img elements already in the page. imageUrls is static, so every instance
 * shares it.
 */
package com.nordeza.huaxia.geography.view.savawebimg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.activity.KanwuImageViewpagerActivity;
import com.nordeza.huaxia.geography.bean.SuolueBean;
import com.nordeza.huaxia.geography.utils.ImageSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowImageWebView extends WebView {
    private LinearLayout popupLayout;
    private Button saveButton, cameraButton, cancelButton;
    private PopupWindow popupWindow;
    private String hitUrl;
    /**
     * Filled by extractUrlsFromTags and deduplicated in place by startShowImageActivity.
     */
    public static List<String> imageUrls = new ArrayList<String>();
    private Context context;

    public ShowImageWebView(final Context context) {
        super(context);
        init(context);
    }

    public ShowImageWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowImageWebView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here. JavaScript must be enabled for the injected scripts and
     * bridges to run. The bridge names must match the names used inside the script strings below.
     */
    private void init(Context context) {
        this.context = context;
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleLongClick(v);
                // Returning false leaves the long click unconsumed, so the WebView's default
                // handling still runs.
                return false;
            }
        });

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        addJavascriptInterface(new ImageClickBridge(context), "imageListener");
        addJavascriptInterface(new HtmlSourceBridge(), "local_obj");
    }

    private void handleLongClick(View v) {
        HitTestResult hitTestResult = getHitTestResult();
        if (hitTestResult != null) {
            int type = hitTestResult.getType();
            // Only plain images and images inside links open the popup; any other target is
            // ignored.
            if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                hitUrl = hitTestResult.getExtra();
                onImageLongPress(v, hitUrl);
            }
        }
    }

    public void loadPageSource(WebView view){
        // Runs the script in the given view, not necessarily this one. The page's html innerHTML
        // is wrapped in head tags and passed to showSource.
        view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    public void setImageClickListner() {
        // Each img's onclick passes getAttribute("src"), which is the attribute text as written,
        // not a resolved absolute URL.
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "objs[i].onclick=function()    " +
                "{          " +
                "window.imageListener.startShowImageActivity(this.getAttribute(\"src\"));" +
                "      }  " +
                "}" +
                "})()");
    }

    private class HtmlSourceBridge {
        @JavascriptInterface
        public void showSource(String html) {
            extractImageUrls(html);
        }
    }

    /**
     * Collects each match that runs from "<img" to a closing ">", then hands the tags to
     * extractUrlsFromTags.
     */
    private List<String> extractImageUrls(String html) {
        Pattern p = Pattern
                .compile("<img.*src=(.*?)[^>]*?>");
        Matcher m = p.matcher(html);
        List<String> imgTags = new ArrayList<String>();
        while (m.find()) {
            imgTags.add(m.group());
        }
        extractUrlsFromTags(imgTags);
        return imgTags;
    }

    private List<String> extractUrlsFromTags(List<String> list) {
        // Each page's source replaces the previous page's images.
        imageUrls.clear();
        for (String s : list) {
            Pattern p = Pattern.compile("https?:\"?(.*?)(\"|>|\\s+)");
            Matcher m = p.matcher(s);

            while (m.find()) {
                imageUrls.add(m.group().substring(0, m.group().length() - 1));
            }
        }
        return imageUrls;
    }

    private void onImageLongPress(View v, final String url) {
        showImagePopup(v, url);
    }

    private void saveImage(String url) {
        ImageSaver.saveImage(url, context);
    }

    public void showImagePopup(View v, final String url){
        // Reuses a shared popup layout. It hides the camera button and relabels the photo button
        // as the save action. A touch on the backdrop, or cancel, closes the popup.
        View view = LayoutInflater.from(context).inflate(R.layout.uploadportrait_popupwindows,null);
        RelativeLayout parent= (RelativeLayout)view.findViewById(R.id.parent);
        popupLayout = (LinearLayout)view.findViewById(R.id.ll_popup);
        cameraButton = (Button)view.findViewById(R.id.item_popupwindows_camera);
        cameraButton.setVisibility(View.GONE);
        saveButton = (Button)view.findViewById(R.id.upload_popupwindows_Photo);
        saveButton.setText("保存");
        cancelButton = (Button)view.findViewById(R.id.item_popupwindows_cancel);

        parent.setBackground(getResources().getDrawable(R.color.headtrans));
        parent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
                return false;
            }
        });
        //保存图片
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                saveImage(url);
            }
        });
        //取消
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        // A full-window popup. It is focusable and has a background so that it can be dismissed,
        // and it is placed at the bottom of v's window.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private class ImageClickBridge {
        private Context context;
        public ImageClickBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void startShowImageActivity(String url) {
            ArrayList<SuolueBean> pageItemlist = new ArrayList<SuolueBean>();
            for (int i = 0; i < imageUrls.size() - 1; i++) {
                for (int j = imageUrls.size() - 1; j > i; j--) {
                    if (imageUrls.get(j).equals(imageUrls.get(i))) {
                        imageUrls.remove(j);
                    }
                }
            }
            for (int i = 0; i < imageUrls.size(); i++) {
                SuolueBean picItem = new SuolueBean();
                picItem.setNames("");
                picItem.setUrly(imageUrls.get(i));
                picItem.setThumbnailurls(imageUrls.get(i));
                pageItemlist.add(picItem);
            } Intent intent = new Intent(context, KanwuImageViewpagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("viewpager_image", pageItemlist);
            intent.putExtras(bundle);
            // The viewer opens at the tapped image.
            intent.putExtra("position", Math.max(0, imageUrls.indexOf(url)));
            context.startActivity(intent);
        }
    }
}
