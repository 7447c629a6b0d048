package com.nordeza.huaxia.geography.fragment.collect;

/**
 * "阅读历史" tab of CollectBaseActivity, paged like the collects tab.
 */
public class BrowseHistoryFragment extends BaseCollectFrag {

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
        pageIndex++;
        repository.fetchCollects("", pageSize + "", pageIndex + "");
    }
}
