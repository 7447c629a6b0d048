/*
 * Both ViewPager touch hooks return false. The pager never takes gestures away from its children
 * and never starts a drag of its own, so pages change only from code.
 */
package com.nordeza.huaxia.geography.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes; pages change only through setCurrentItem.
 */
public class ViewPagerNotSlide extends ViewPager {

    public ViewPagerNotSlide(Context context) {
        super(context);
    }

    public ViewPagerNotSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go to the page's own views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
