package com.xh.business_module.db;

/**
 * One picture of an image task: its url and its place in the task.
 */
public class MaterialInfoDetailEntity {
    private String imageUrl;
    private int index;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
