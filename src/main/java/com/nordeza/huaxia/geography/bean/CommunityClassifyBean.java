/*
 * Read-only category holder: an id and a display name, both strings.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Community category.
 */
public class CommunityClassifyBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
