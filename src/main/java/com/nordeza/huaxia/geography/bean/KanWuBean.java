/*
 * Read-only holder for one issue in a list. It holds both its own id and the newspaperId of the
 * periodical it belongs to.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * One periodical or book issue in a list.
 */
public class KanWuBean {
    private String id;
    private String title;
    private String no;
    private String logoBrowseUrl;
    private String newspaperId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNo() {
        return no;
    }

    public String getLogoBrowseUrl() {
        return logoBrowseUrl;
    }

    public String getNewspaperId() {
        return newspaperId;
    }
}
