/*
 * Records in isOpen whether the row rests open, and decides this on release. Down and move events
 * notify onButtonTouched. Release or cancel calls settle, which animates the row to either 0 or
 * the full menu width. A layout change puts the row back to closed, and closeMenu lets a caller
 * close it from outside.
 */
package com.nordeza.huaxia.geography.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Swipe row: a HorizontalScrollView whose single child holds the full-width content followed by a
 * delete button. Swiping left past half the button's width opens the menu, anything less snaps
 * back. The listener hears when a menu opens and when this row is touched.
 */
public class SlidingButtonView extends HorizontalScrollView {

    public interface OnSlidingButtonListener {
        void onMenuOpened(View view);

        void onButtonTouched(SlidingButtonView slidingButtonView);
    }

    private OnSlidingButtonListener listener;
    private boolean isOpen = false;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(OnSlidingButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Width of the part beyond the visible row, that is the delete button.
     */
    private int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        // For example, a view 1080 px wide whose child is 1320 px wide has a 240 px menu. A child
        // no wider than the view gives 0, and settle then never opens the row.
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Any change of size or position returns the row to closed without animation, keeping
            // isOpen in step with the scroll.
            scrollTo(0, 0);
            isOpen = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onButtonTouched(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true without calling super skips HorizontalScrollView's own fling on
                // release, so the row always stops at one of the two positions settle chooses.
                settle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settle() {
        int menuWidth = getMenuWidth();
        // The half is integer division. With a 240 px menu, releasing at scrollX 120 opens it and
        // releasing at 119 snaps it back. A 241 px menu uses the same threshold of 120.
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            smoothScrollTo(menuWidth, 0);
            isOpen = true;
            if (listener != null) {
                listener.onMenuOpened(this);
            }
        } else {
            smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    public void closeMenu() {
        // A row that is already closed does nothing here, so closing every row starts no extra
        // scroll on the closed ones.
        if (!isOpen) {
            return;
        }
        smoothScrollTo(0, 0);
        isOpen = false;
    }
}
