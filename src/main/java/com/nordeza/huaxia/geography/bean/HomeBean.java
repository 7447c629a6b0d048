/*
 * One home category read from the server. id and name have setters, so a tab entry can also be
 * built locally. The banners and the two row pages have only getters.
 */
package com.nordeza.huaxia.geography.bean;

import java.util.List;

/**
 * A home category: id and name as a tab, banners and article or atlas rows as a page.
 */
public class HomeBean {
    private String id;
    private String name;
    private List<Banners> banners;
    /**
     * Wrapped in RowsBean, so the articles are reached through getDiscatArticles().getRows().
     * Either step may be null when the category has none.
     */
    private RowsBean<ArticleBean> discatArticles;
    private RowsBean<GraphyBean> discatAtlas;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Banners> getBanners() {
        return banners;
    }

    public RowsBean<ArticleBean> getDiscatArticles() {
        return discatArticles;
    }

    public RowsBean<GraphyBean> getDiscatAtlas() {
        return discatAtlas;
    }
}
