/*
 * Data holder for one saved-favorite record, tying a member to an article within a newspaper
 * issue, together with the article's title, date, image and the save time. Every field is a String
 * with a plain getter and setter, so no value is validated, parsed or defaulted here. A field that
 * is never set reads as null.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * 收藏
 */
public class Collect {
    private String id;
    private String memberId; //会员ID
    private String newspaperId; //报纸ID
    private String newspaperNoId; //报纸期数ID
    private String articleId; // 文章ID
    /**
     * Kept as text rather than a boolean; this class does not interpret it.
     */
    private String invalid;
    private String articleTitle; //文章标题
    private String pubDay; //文章时间
    private String logoBrowseUrl; //文章图片地址
    private String atlasBrowseUrls;
    private String ts; //收藏时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNewspaperId() {
        return newspaperId;
    }

    public void setNewspaperId(String newspaperId) {
        this.newspaperId = newspaperId;
    }

    public String getNewspaperNoId() {
        return newspaperNoId;
    }

    public void setNewspaperNoId(String newspaperNoId) {
        this.newspaperNoId = newspaperNoId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getInvalid() {
        return invalid;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getPubDay() {
        return pubDay;
    }

    public void setPubDay(String pubDay) {
        this.pubDay = pubDay;
    }

    public String getLogoBrowseUrl() {
        return logoBrowseUrl;
    }

    public void setLogoBrowseUrl(String logoBrowseUrl) {
        this.logoBrowseUrl = logoBrowseUrl;
    }

    public String getAtlasBrowseUrls() {
        return atlasBrowseUrls;
    }

    public void setAtlasBrowseUrls(String atlasBrowseUrls) {
        this.atlasBrowseUrls = atlasBrowseUrls;
    }

    /**
     * Returns the save time exactly as stored, without parsing it into a date.
     */
    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
