// Small stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager), written for this project.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** When scrolling stops, glides the item nearest the centre into the centre. */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    private boolean autoSet = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof CarouselLayoutManager)) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !autoSet) {
            CarouselLayoutManager carousel = (CarouselLayoutManager) manager;
            View center = carousel.findCenterChild();
            if (center != null) {
                int offset = carousel.offsetFromCenter(center);
                if (offset != 0) {
                    if (carousel.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
                        recyclerView.smoothScrollBy(offset, 0);
                    } else {
                        recyclerView.smoothScrollBy(0, offset);
                    }
                }
            }
            autoSet = true;
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            autoSet = false;
        }
    }
}
