/*
 * Builds a centered confirm dialog from an inflated layout and exposes chained setters for its
 * title, content and two buttons. The constructor only captures the default display. build()
 * creates every view and the Dialog itself, so it must run before any setter or show(). Each
 * button handler first forwards the click to the caller's listener and then dismisses the dialog.
 */
package com.nordeza.huaxia.geography.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;

/**
 * 消息通用提示框
 */
public class ConfirmDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout container; // 对话框背景
    private TextView titleView; // 标题
    private TextView cancelView; // 取消
    private TextView confirmView; // 确认
    private TextView contentView; // 内容

    private Display display;

    public ConfirmDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, caches its views, wraps them in a Dialog with the loading_dialog style
     * and sizes the background. Calling it again replaces all views and the Dialog.
     */
    public ConfirmDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.my_alear_dialog_layout, null);
        // 获取自定义Dialog布局中的控件
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        cancelView = (TextView) view.findViewById(R.id.dialog_cancels);
        confirmView = (TextView) view.findViewById(R.id.dialog_confirms);
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        container = (LinearLayout) view.findViewById(R.id.lin_backgrounds);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        // Width is 85% of the display width, truncated, and the height wraps the content; for
        // example, a 1080 px wide screen gives (int) 918.0 = 918 px.
        container.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public ConfirmDialog setContent(String content) {
        // Only the empty string is matched here, so null goes to the else branch and is passed on
        // unchanged.
        if ("".equals(content)) {
            contentView.setText("");
        } else {
            contentView.setText(content);
        }
        return this;
    }

    public ConfirmDialog setConfirm(String confirm, final View.OnClickListener listener) {
        // An empty label falls back to 确认; any other value, null included, is shown as given.
        if ("".equals(confirm)) {
            confirmView.setText("确认");
        } else {
            confirmView.setText(confirm);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so it must not be null. Dismissing
                // comes after the callback, so the dialog is still showing while the callback
                // runs.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public ConfirmDialog setCancel(String cancel, final View.OnClickListener listener) {
        // An empty label falls back to 取消, as setConfirm does for its own button.
        if ("".equals(cancel)) {
            cancelView.setText("取消");
        } else {
            cancelView.setText(cancel);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Needs build() first, because dialog is null until then.
     */
    public void show() {
        dialog.show();
    }
}
