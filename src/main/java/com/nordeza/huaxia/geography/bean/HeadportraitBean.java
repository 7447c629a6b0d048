/*
 * Read-only reply of a file upload: a list of stored files, each described by a nested Files
 * entry.
 */
package com.nordeza.huaxia.geography.bean;

import java.util.List;

/**
 * Upload reply: the stored files.
 */
public class HeadportraitBean {
    /**
     * Null unless filled from outside; an empty reply can leave it null rather than an empty list.
     */
    private List<Files> files;

    public List<Files> getFiles() {
        return files;
    }

    /**
     * Static nested, so an entry exists without an outer object; its four strings are read-only
     * like the outer class.
     */
    public static class Files {
        private String fileUuid;
        private String fileRelPath;
        private String fileUsage;
        private String fileBrowseUrl;

        public String getFileUuid() {
            return fileUuid;
        }

        public String getFileRelPath() {
            return fileRelPath;
        }

        public String getFileUsage() {
            return fileUsage;
        }

        public String getFileBrowseUrl() {
            return fileBrowseUrl;
        }
    }
}
