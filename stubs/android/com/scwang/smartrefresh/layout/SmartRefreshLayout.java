// Small stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), written for this project.
// Pull to refresh is the support library's SwipeRefreshLayout; load-more watches the RecyclerView inside.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * A SwipeRefreshLayout that also asks for the next page. Load-more fires once the RecyclerView it
 * holds (directly or nested) is scrolled to its last item, while load-more is enabled, no load is
 * running and finishLoadMoreWithNoMoreData() has not ended paging. With auto load-more off it fires
 * only when the user drags the list further at its end. A finished refresh re-opens paging.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Named in full: inside this class the simple name means SwipeRefreshLayout.OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean loadingMore;
    private boolean noMoreData;
    private RecyclerView watched;

    private final RecyclerView.OnScrollListener scrollWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager == null) {
                return;
            }
            boolean vertical = manager.canScrollVertically();
            int forward = vertical ? dy : dx;
            // A layout pass reports (0, 0): count it only when the list has been scrolled away
            // from its start, as after scrollToPosition, not for a short list that fits.
            boolean moved = forward > 0 || (dx == 0 && dy == 0
                    && (vertical ? recyclerView.canScrollVertically(-1) : recyclerView.canScrollHorizontally(-1)));
            if (moved && enableAutoLoadMore && atLastItem(recyclerView)) {
                requestLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING || recyclerView.getLayoutManager() == null) {
                return;
            }
            boolean vertical = recyclerView.getLayoutManager().canScrollVertically();
            boolean canGoOn = vertical ? recyclerView.canScrollVertically(1) : recyclerView.canScrollHorizontally(1);
            if (!canGoOn && atLastItem(recyclerView)) {
                requestLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (isRefreshing()) {
            noMoreData = false;
            setRefreshing(false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loadingMore = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loadingMore = false;
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    private void requestLoadMore() {
        if (!enableLoadMore || noMoreData || loadingMore || isRefreshing() || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }

    private static boolean atLastItem(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        if (count == 0) {
            return false;
        }
        int last = -1;
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (child != null) {
                last = Math.max(last, manager.getPosition(child));
            }
        }
        return last >= count - 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RecyclerView found = findRecyclerView(this);
        if (found != watched) {
            if (watched != null) {
                watched.removeOnScrollListener(scrollWatcher);
            }
            watched = found;
            if (watched != null) {
                watched.addOnScrollListener(scrollWatcher);
            }
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
