/*
 * Read-only atlas holder. Being Serializable, the whole object travels in an Intent extra. All its
 * fields are Strings, so none of them stop serialization.
 */
package com.nordeza.huaxia.geography.bean;

import java.io.Serializable;

/**
 * Photo atlas; passed in the "lists" extra.
 */
public class GraphyBean implements Serializable {
    private String atlasId;
    private String atlasName;
    private String content;
    private String fileBrowseUrl;

    public String getAtlasId() {
        return atlasId;
    }

    public String getAtlasName() {
        return atlasName;
    }

    public String getContent() {
        return content;
    }

    public String getFileBrowseUrl() {
        return fileBrowseUrl;
    }
}
