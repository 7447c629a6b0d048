/*
 * Drives paging for the collects tab through state inherited from BaseCollectFrag: isRefresh,
 * pageIndex, pageSize and repository. Both methods send the same fetch with an empty first
 * argument. They differ in the page number and in whether onResult replaces or appends. For
 * example, after a refresh pageIndex is 1, and the next load-more sends page "2".
 */
package com.nordeza.huaxia.geography.fragment.collect;

/**
 * "我的收藏" tab of CollectBaseActivity: the collects list with pull-to-refresh and load-more.
 */
public class CollectFragment extends BaseCollectFrag {

    @Override
    public void onRefresh() {
        // Back to page 1, so onResult replaces the list.
        isRefresh = true;
        pageIndex = 1;
        repository.fetchCollects("", pageSize + "", pageIndex + "");
    }

    @Override
    public void onLoadMore() {
        // The next page is appended by onResult.
        isRefresh = false;
        // Incremented before the fetch, so the request asks for the page after the last one
        // loaded.
        pageIndex++;
        repository.fetchCollects("", pageSize + "", pageIndex + "");
    }
}
