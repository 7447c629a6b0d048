/*
 * Read-only private message. Being Serializable with only String fields, the whole object can
 * travel in an Intent extra.
 */
package com.nordeza.huaxia.geography.bean;

import java.io.Serializable;

/**
 * Private message; passed in the "messages" extra.
 */
public class MessageBean implements Serializable {
    private String id;
    private String subject;
    private String content;
    private String sendTime;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getSendTime() {
        return sendTime;
    }
}
