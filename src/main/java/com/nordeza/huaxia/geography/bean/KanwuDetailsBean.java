/*
 * Read-only holder for one issue's details. Price, flags and dates are all Strings, so the code
 * that shows or checks them compares or parses the text itself. The edition pages come as a list
 * of nested Editon entries.
 */
package com.nordeza.huaxia.geography.bean;

import java.util.List;

/**
 * Issue details; isFree is the text "true" or "false".
 */
public class KanwuDetailsBean {
    private String id;
    private String newspaperId;
    private String newspaperType;
    /**
     * Being text, it must be compared as a string; null matches neither "true" nor "false".
     */
    private String isFree;
    private String title;
    /**
     * Kept as the server's text, so any sum or comparison needs parsing first.
     */
    private String salePrice;
    private String pubDay;
    private String logoBrowseUrl;
    private String memo;
    private List<Editon> newspaperEditions;

    public String getId() {
        return id;
    }

    public String getNewspaperId() {
        return newspaperId;
    }

    public String getNewspaperType() {
        return newspaperType;
    }

    public String getIsFree() {
        return isFree;
    }

    public String getTitle() {
        return title;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getPubDay() {
        return pubDay;
    }

    public String getLogoBrowseUrl() {
        return logoBrowseUrl;
    }

    public String getMemo() {
        return memo;
    }

    public List<Editon> getNewspaperEditions() {
        return newspaperEditions;
    }

    /**
     * Static nested entry of newspaperEditions holding one title and one address, both read-only.
     */
    public static class Editon {
        private String fileBrowseUrl;
        private String title;

        public String getFileBrowseUrl() {
            return fileBrowseUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
