/*
 * Read-only advert holder: nothing in the class sets the two strings, so they stay null unless
 * filled from outside.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Advert: image address and the link it opens.
 */
public class AdvBean {
    private String wwwFrom;
    private String fileBrowseUrl;

    public String getWwwFrom() {
        return wwwFrom;
    }

    public String getFileBrowseUrl() {
        return fileBrowseUrl;
    }
}
