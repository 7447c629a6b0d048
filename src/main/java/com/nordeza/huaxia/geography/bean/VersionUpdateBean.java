/*
 * Read-only latest-version record. version is a String, so any comparison with the installed
 * versionName is a text comparison.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Latest app version, its APK address and notes.
 */
public class VersionUpdateBean {
    private String version;
    private String fileBrowseUrl;
    private String memo;

    public String getVersion() {
        return version;
    }

    public String getFileBrowseUrl() {
        return fileBrowseUrl;
    }

    public String getMemo() {
        return memo;
    }
}
