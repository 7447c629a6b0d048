/*
 * Read-only search hit: id, title, publish-day string and logo address.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Article search hit.
 */
public class SearchArticleBean {
    private String id;
    private String title;
    private String pubDay;
    private String logoBrowseUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPubDay() {
        return pubDay;
    }

    public String getLogoBrowseUrl() {
        return logoBrowseUrl;
    }
}
