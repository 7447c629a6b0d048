/*
 * Read-only reply holder: creator name and text, both null unless filled from outside.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Reply to a member comment.
 */
public class CommentReplayBean {
    private String creatorName;
    private String content;

    public String getCreatorName() {
        return creatorName;
    }

    public String getContent() {
        return content;
    }
}
