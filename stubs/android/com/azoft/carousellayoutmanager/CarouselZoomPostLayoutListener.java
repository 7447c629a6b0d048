// Small stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager), written for this project.
package com.azoft.carousellayoutmanager;

import android.view.View;

/** Shrinks children as they move away from the centre: full size in the centre, two thirds one item out. */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = 1f / (1f + 0.5f * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
