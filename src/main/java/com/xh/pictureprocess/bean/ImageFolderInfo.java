package com.xh.pictureprocess.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures on the device: its name, the pictures in it (paths, newest first) and the
 * first one as cover.
 */
public class ImageFolderInfo {

    private String folderName;
    private final List<String> localImageList = new ArrayList<>();

    public ImageFolderInfo(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<String> getLocalImageList() {
        return localImageList;
    }

    public String getFirstImagePath() {
        return localImageList.isEmpty() ? null : localImageList.get(0);
    }

    public int getImageCount() {
        return localImageList.size();
    }
}
