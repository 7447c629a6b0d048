/*
 * One image of a community work, travelling in an Intent extra and inside ProductionBean's image
 * list. fileBrowseUrl, name and content can be both set and read. The remaining fields can only be
 * set, so they matter only when the object is serialized, such as in a save body.
 */
package com.nordeza.huaxia.geography.bean;

import java.io.Serializable;

/**
 * One image of a community work; passed in the "viewpager_image" extra.
 */
public class OpusImagesBean implements Serializable {
    /**
     * activityId through imageUsage have setters but no getters; they are read only when the whole
     * object is serialized.
     */
    private String activityId;
    private String typeId;
    private String imageUuid;
    private String imagePath;
    private String imageUsage;
    private String fileBrowseUrl;
    private String name;
    private String content;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUsage(String imageUsage) {
        this.imageUsage = imageUsage;
    }

    public String getFileBrowseUrl() {
        return fileBrowseUrl;
    }

    public void setFileBrowseUrl(String fileBrowseUrl) {
        this.fileBrowseUrl = fileBrowseUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
