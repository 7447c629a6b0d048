/*
 * Read-only banner holder: the title, image and link strings have no setters and stay null unless
 * filled from outside.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Banner: title, image address and link.
 */
public class Banners {
    private String name;
    private String fileBrowseUrl;
    private String url;

    public String getName() {
        return name;
    }

    public String getFileBrowseUrl() {
        return fileBrowseUrl;
    }

    public String getUrl() {
        return url;
    }
}
