// Small stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager), written for this project.
// A LinearLayoutManager that tracks which item sits nearest the centre and lets a post-layout hook shape each child.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are laid out in one row (or column) as LinearLayoutManager does; circleLayout is accepted
 * but ignored (the row does not wrap around; the app passes false). After every layout and scroll the post-layout listener sees
 * each child with its distance from the centre in item widths, children more than
 * maxVisibleItems from the centre are hidden, and the selection listeners hear when the centre
 * item changes.
 */
public class CarouselLayoutManager extends LinearLayoutManager {

    /** Shapes a child from its distance to the centre, measured in items (0 = centred). */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private PostLayoutListener postLayoutListener;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private int maxVisibleItems = Integer.MAX_VALUE;
    private int centerItemPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        // LinearLayoutManager does not use its Context.
        super(null, orientation, false);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    /** How many items on each side of the centre stay visible. */
    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        afterMove();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        afterMove();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        afterMove();
        return scrolled;
    }

    /** Signed distance in pixels from the child's centre to the parent's centre along the row. */
    int offsetFromCenter(View child) {
        if (getOrientation() == HORIZONTAL) {
            int parentCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - parentCenter;
        }
        int parentCenter = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        return (getDecoratedTop(child) + getDecoratedBottom(child)) / 2 - parentCenter;
    }

    /** The child nearest the centre, or null when there are none. */
    View findCenterChild() {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(offsetFromCenter(child));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private void afterMove() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = getOrientation() == HORIZONTAL ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            float diff = size > 0 ? offsetFromCenter(child) / (float) size : 0f;
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, diff, getOrientation());
            }
            child.setVisibility(Math.abs(diff) > maxVisibleItems + 0.5f ? View.INVISIBLE : View.VISIBLE);
        }
        View center = findCenterChild();
        int position = center == null ? RecyclerView.NO_POSITION : getPosition(center);
        if (position != centerItemPosition) {
            centerItemPosition = position;
            for (OnCenterItemSelectionListener listener : new ArrayList<>(selectionListeners)) {
                listener.onCenterItemChanged(position);
            }
        }
    }
}
