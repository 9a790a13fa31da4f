package com.xh.requestbean;

/**
 * A folder's new name, sent to the screens after a rename.
 */
public class PackageNameChangeBean {
    private final String folderId;
    private final String folderName;

    public PackageNameChangeBean(String folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}
