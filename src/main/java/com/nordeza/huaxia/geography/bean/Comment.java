/*
 * Read-only holder for one member comment: author, text, time string and avatar address, with the
 * reply nested as its own object.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Member comment with an optional reply.
 */
public class Comment {
    private String userName;
    private String content;
    private String ts;
    private String headImageUrl;
    /**
     * Null when the comment has no reply, so check it before reading the reply's creator or
     * content.
     */
    private CommentReplayBean memberCommentReply;

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getTs() {
        return ts;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public CommentReplayBean getMemberCommentReply() {
        return memberCommentReply;
    }
}
