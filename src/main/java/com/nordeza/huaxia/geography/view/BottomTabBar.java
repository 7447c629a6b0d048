/*
 * Builds or adopts the tab views and keeps exactly one of them selected. setupTabs runs from
 * onFinishInflate and again from setOnItemClickListener. On the second run the tabs already exist,
 * so nothing is added and only the click handlers and the selection are applied again. A bar
 * created in code is never inflated, so its tabs appear only once a listener is set.
 */
package com.nordeza.huaxia.geography.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeza.huaxia.geography.listener.ItemClickListener;

/**
 * MainActivity's bottom bar: one tab per page (0 home, 1 kanwu, 2 store, 3 myself). Children
 * declared in the layout are the tabs; without any, the four labelled tabs are built here. A tap
 * selects the tab and reports its position.
 */
public class BottomTabBar extends LinearLayout {
    private static final String[] TITLES = {"首页", "刊物", "商城", "我的"};
    private static final int SELECTED_COLOR = Color.parseColor("#F39800");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private ItemClickListener listener;
    /**
     * Kept across setupTabs runs, so running it again restores the current tab instead of the
     * first.
     */
    private int selectedPosition = 0;
    /**
     * True when the tabs were built here; declared tabs keep their own colours and only get the
     * selected state.
     */
    private boolean defaultTabs = false;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupTabs();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        setupTabs();
    }

    private void setupTabs() {
        if (getChildCount() == 0) {
            defaultTabs = true;
            // This is 10dp of vertical padding converted to pixels. At density 3.0 it is 30 px.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            for (String title : TITLES) {
                TextView tab = new TextView(getContext());
                tab.setText(title);
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab.setPadding(0, padding, 0, padding);
                // A width of 0 with weight 1 splits the bar's width equally among the four tabs.
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            // The listener field is read at click time, so a listener set later still receives
            // taps. Tapping the tab that is already selected reports it again.
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
        selectTab(selectedPosition);
    }

    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // setSelected drives the state-list drawables or colours of declared tabs.
            tab.setSelected(i == position);
            if (defaultTabs && tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
    }
}
