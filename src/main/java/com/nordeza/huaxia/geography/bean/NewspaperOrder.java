/*
 * Read-only order summary filled from the server reply. amount is a String, so showing it needs no
 * parsing, but arithmetic does. Serializable keeps the whole order intact in the Intent extra.
 */
package com.nordeza.huaxia.geography.bean;

import java.io.Serializable;

/**
 * Order created before payment; passed to PayWayActvity as an extra.
 */
public class NewspaperOrder implements Serializable {
    private String no;
    private String memo;
    private String newspaperName;
    private String amount;

    public String getNo() {
        return no;
    }

    public String getMemo() {
        return memo;
    }

    public String getNewspaperName() {
        return newspaperName;
    }

    public String getAmount() {
        return amount;
    }
}
