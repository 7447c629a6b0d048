/*
 * Read-only holder for one article. content carries the HTML body; nothing in the class sets any
 * field, so each stays null unless filled from outside, such as by a JSON parser.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Article header and HTML content.
 */
public class ArticleDetailsBean {
    private String id;
    private String title;
    private String content;
    private String logoBrowseUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLogoBrowseUrl() {
        return logoBrowseUrl;
    }
}
