/*
 * Read-only holder for one purchase or subscription row. Every value, including dates, status and
 * type codes, is a String. So checks such as status "1" or newspaperType "0" are string
 * comparisons, and the time fields are never parsed here.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Purchase or subscription row; status "1" valid, "2" expired; newspaperType "0" periodical.
 */
public class BuysBean {
    private String newspaperName;
    /**
     * Compared as text: any value other than "1" or "2", including null, fits neither valid nor
     * expired.
     */
    private String status;
    private String newspaperNo;
    private String logoBrowseUrl;
    private String newspaperNoId;
    private String newspaperType;
    private String beginTime;
    private String endTime;
    private String createTime;
    private String pubDay;

    public String getNewspaperName() {
        return newspaperName;
    }

    public String getStatus() {
        return status;
    }

    public String getNewspaperNo() {
        return newspaperNo;
    }

    public String getLogoBrowseUrl() {
        return logoBrowseUrl;
    }

    public String getNewspaperNoId() {
        return newspaperNoId;
    }

    public String getNewspaperType() {
        return newspaperType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPubDay() {
        return pubDay;
    }
}
