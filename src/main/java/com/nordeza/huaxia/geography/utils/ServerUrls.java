/*
 * Supplies the extra address list. Each call builds a new empty ArrayList, so a caller may change
 * it without affecting later calls.
 */
package com.nordeza.huaxia.geography.utils;

import java.util.ArrayList;

/**
 * Server addresses offered by UrlChangeActivity after its four fixed entries. None are known
 * besides those, so the list is empty; add an address here to offer it.
 */
public class ServerUrls {

    public static ArrayList<String> getUrlList() {
        return new ArrayList<>();
    }
}
