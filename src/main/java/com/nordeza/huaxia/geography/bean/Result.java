/*
 * Generic envelope of every server reply. The payload type T is fixed by each call. Callers check
 * that type equals "info" before using data, and on any other type they only show message.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Server reply: type "info" means success; message is shown to the user; data is the payload.
 */
public class Result<T> {
    private String type;
    private String message;
    private T data;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
