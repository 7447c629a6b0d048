/*
 * One subscription plan: title and price text from the server, plus a selection flag kept on the
 * device.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Subscription plan; is_check is the local selection.
 */
public class SubscrCofigBean {
    private String title;
    private String salePrice;
    /**
     * False for every new object; only setIs_check changes it, so a fresh plan list starts with
     * nothing selected.
     */
    private boolean is_check;

    public String getTitle() {
        return title;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }
}
