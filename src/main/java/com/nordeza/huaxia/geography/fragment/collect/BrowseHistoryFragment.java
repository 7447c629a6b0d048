package com.nordeza.huaxia.geography.fragment.collect;

/**
 * "阅读历史" tab of CollectBaseActivity; the server keeps no reading history, so it pages the collects
 * like the collects tab.
 */
public class BrowseHistoryFragment extends CollectFragment {
}
