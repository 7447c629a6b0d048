/*
 * Lists periodicals, category "1", through the paging in BaseKanwuFrag and tags the adapter with
 * "刊物详情".
 */
package com.nordeza.huaxia.geography.fragment.kanwu;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class KanwuFragment extends BaseKanwuFrag{

    private String categoryId = "1";

    @Override
    protected void initData() {
        super.initData();
        requester.loadKanwuList(categoryId, pageSize + "", pageNum + "");
    }

    @Override
    protected void initViews() {
        super.initViews();
        status = "刊物详情";
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isRefresh = false;
        // Each load-more moves one page forward, for example from page 3 to page 4.
        pageNum++;
        requester.loadKanwuList(categoryId, pageSize + "", pageNum + "");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always starts again from the first page and replaces the shown items.
        pageNum = 1;
        isRefresh = true;
        requester.loadKanwuList(categoryId, pageSize + "", pageNum + "");
    }

}
