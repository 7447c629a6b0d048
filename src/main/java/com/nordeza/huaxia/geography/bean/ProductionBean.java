/*
 * A community work, read from the server or built locally before a save. The getters and setters
 * are uneven: id and fileBrowseUrl can only be read, while phoneNo, activityId and typeId can only
 * be written. So a locally built work keeps id and fileBrowseUrl null, and the write-only fields
 * reach the server only through whole-object serialization.
 */
package com.nordeza.huaxia.geography.bean;

import java.util.List;

/**
 * Community work; sent whole as the save body.
 */
public class ProductionBean {
    /**
     * No setter, so a work built on the device has a null id.
     */
    private String id;
    private String name;
    private String content;
    private String memberName;
    private String phoneNo;
    private String activityId;
    private String typeId;
    private String fileBrowseUrl;
    /**
     * The list reference is stored as given by setOpusImages, not copied, so later changes to that
     * list show up here.
     */
    private List<OpusImagesBean> opusImages;

    public String getId() {
        return id;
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

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getFileBrowseUrl() {
        return fileBrowseUrl;
    }

    public List<OpusImagesBean> getOpusImages() {
        return opusImages;
    }

    public void setOpusImages(List<OpusImagesBean> opusImages) {
        this.opusImages = opusImages;
    }
}
