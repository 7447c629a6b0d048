/*
 * Read-only holder for one editor's hot comment. It holds an id, title, text, image address and
 * publish-day string, none of which the class sets itself.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Editor's hot comment.
 */
public class EditHotCommentBean {
    private String id;
    private String title;
    private String content;
    private String fileBrowseUrl;
    private String pubDay;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFileBrowseUrl() {
        return fileBrowseUrl;
    }

    public String getPubDay() {
        return pubDay;
    }
}
