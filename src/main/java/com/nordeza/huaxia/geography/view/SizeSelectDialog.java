/*
 * Builds a dialog in which a RadioGroup of up to four size buttons picks a font-size style. The
 * constructor stores the display. build() creates the views and the Dialog and must precede every
 * setter and show(). setSize maps a style resource id to the matching button. setOnSizeChanged
 * installs a wrapper that reports any checked change and then dismisses. Because RadioGroup
 * reports changes caused by setChecked, calling setSize after setOnSizeChanged would fire the
 * callback and close the dialog before the user chooses. Call setSize first.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;

/**
 * 创建一个 对字体大小选择的中间Dialog
 */
public class SizeSelectDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout container; // 对话框背景
    private TextView titleView; // 标题
    private TextView cancelView; // 取消
    private RadioButton smallButton; // 小
    private RadioButton normalButton; // 中
    private RadioButton largeButton; // 大
    /**
     * Its visibility is controlled by the caller through setSpecial.
     */
    private RadioButton specialButton; // 特
    private RadioGroup sizeGroup;

    private Display display;


    public SizeSelectDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates my_dialog, caches the group, title, cancel label and four buttons, then creates and
     * sizes the Dialog.
     */
    public SizeSelectDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
        // 获取自定义Dialog布局中的控件
        sizeGroup = (RadioGroup) view.findViewById(R.id.hometab_radio);
        titleView = (TextView) view.findViewById(R.id.titleTv);
        cancelView = (TextView) view.findViewById(R.id.cancelTv);
        smallButton = (RadioButton) view.findViewById(R.id.btn_one);
        normalButton = (RadioButton) view.findViewById(R.id.btn_two);
        largeButton = (RadioButton) view.findViewById(R.id.btn_three);
        specialButton = (RadioButton) view.findViewById(R.id.btn_four);
        container = (LinearLayout) view.findViewById(R.id.lin_backgrounds);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        // The width is 85% of the display width, for example (int)(1440 * 0.85) = 1224 px, with a
        // wrap-content height.
        container.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        // Cancel only dismisses; no size callback runs.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return this;
    }

    public SizeSelectDialog setTitle(String title) {
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public SizeSelectDialog setSmallText(String title) {
        // An empty string restores the default label 小. The normal and large setters below follow
        // the same pattern with 中 and 大.
        if ("".equals(title)) {
            smallButton.setText("小");
        } else {
            smallButton.setText(title);
        }
        return this;
    }

    public SizeSelectDialog setNormalText(String title) {
        if ("".equals(title)) {
            normalButton.setText("中");
        } else {
            normalButton.setText(title);
        }
        return this;
    }

    public SizeSelectDialog setLargeText(String title) {
        if ("".equals(title)) {
            largeButton.setText("大");
        } else {
            largeButton.setText(title);
        }
        return this;
    }

    /**
     * Checks the button for the given style id. A value of 0 is treated like AppTheme_NormalSize,
     * so an unset style selects the middle button. Any other unmatched id checks nothing and
     * leaves the group's current state alone.
     */
    public SizeSelectDialog setSize(int style){

        if(style == R.style.AppTheme_Smallsize){
            smallButton.setChecked(true);
        }else if(style == R.style.AppTheme_NormalSize || style == 0){
            normalButton.setChecked(true);
        }else if(style == R.style.AppTheme_LargeSize){
            largeButton.setChecked(true);
        }else if(style == R.style.AppTheme_BigSize){
            specialButton.setChecked(true);
        }
        return this;
    }

    public SizeSelectDialog setSpecial(String title, int visibility) {
        // The visibility value goes straight to setVisibility, so the caller passes View.VISIBLE,
        // INVISIBLE or GONE. The text is set even when the button is hidden.
        specialButton.setVisibility(visibility);
        if ("".equals(title)) {
            specialButton.setText("特");

        } else {
            specialButton.setText(title);
        }
        return this;
    }


    public SizeSelectDialog setOnSizeChanged(final RadioGroup.OnCheckedChangeListener listener) {
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener must be non-null. It gets the RadioGroup and the checked button id,
                // and the dialog is dismissed right after it returns.
                listener.onCheckedChanged(group, checkedId);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Requires build() to have run.
     */
    public void show() {
        dialog.show();
    }
}
