/*
 * Callback receiving the clicked view and its position value.
 */
package com.nordeza.huaxia.geography.listener;

import android.view.View;

/**
 * 列表项点击事件接口类
 */
public interface ItemClickListener {
    public void onItemClick(View v, int pos);
}
