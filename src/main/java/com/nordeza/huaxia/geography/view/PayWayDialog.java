/*
 * Builds a payment dialog that shows a title, a price, a logo and two tappable payment options,
 * plus a close icon. The constructor keeps the context and the default display. build() must run
 * before any setter or show(), since it creates the views and the Dialog. The close icon only
 * dismisses. Each payment option calls the caller's listener and then dismisses, so a single
 * choice ends the dialog.
 */
package com.nordeza.huaxia.geography.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.utils.ImageLoader;

/**
 * 付款弹出框
 */
public class PayWayDialog {
    private LinearLayout container;

    private Context
            context;
    private TextView titleView; // 标题
    private TextView weixinView; // 微信
    private TextView zhifubaoView; // 支付宝
    private TextView priceView;
    private ImageView logoView;
    private ImageView cancelView;
    private Dialog dialog;

    private Display display;


    public PayWayDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates pay_way_dialog, caches its views, creates the Dialog and wires the close icon. The
     * payment views get no click handlers until their setters are called.
     */
    public PayWayDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_way_dialog, null);
        // 获取自定义Dialog布局中的控件
        titleView = (TextView) view.findViewById(R.id.titlelTv);
        priceView = (TextView) view.findViewById(R.id.priceTv);
        logoView = (ImageView) view.findViewById(R.id.logoImg);
        weixinView = (TextView) view.findViewById(R.id.weixinImg);
        zhifubaoView = (TextView) view.findViewById(R.id.zhifubaoImg);
        cancelView = (ImageView) view.findViewById(R.id.cancelImg);
        container = (LinearLayout) view.findViewById(R.id.lin_backgrounds);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        // Same sizing rule as the other dialogs: 85% of the display width, so a 720 px screen
        // gives 612 px, and a wrap-content height.
        container.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        // The close icon dismisses without calling any caller code, so no payment callback fires
        // on this path.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return this;
    }

    public PayWayDialog setLogo(String logo) {
        // A null or empty URL leaves logoView as inflated. Otherwise ImageLoader.loadVerticalImage
        // fills it.
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.loadVerticalImage(context, logo, logoView);
        }
        return this;

    }

    public PayWayDialog setTitle(String title) {
        // An empty title shows 标题; null is passed straight to setText.
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }


    public PayWayDialog setWeixinListener(final View.OnClickListener listener) {
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null. The dialog is dismissed only after the callback
                // returns.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public PayWayDialog setZhifubaoListener(final View.OnClickListener listener) {
        zhifubaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as setWeixinListener: forward the click, then dismiss.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public PayWayDialog setPrice(String price) {
        // The price string is shown as given, with no formatting; only an empty string becomes
        // 0.00.
        if ("".equals(price)) {
            priceView.setText("0.00");
        } else {
            priceView.setText(price);
        }
        return this;
    }

    /**
     * Valid only after build().
     */
    public void show() {
        dialog.show();
    }
}
