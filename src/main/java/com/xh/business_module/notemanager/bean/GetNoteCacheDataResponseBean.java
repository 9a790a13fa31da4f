package com.xh.business_module.notemanager.bean;

/**
 * The teacher's note canvas of a task: the area size the notes were drawn on and its scale.
 */
public class GetNoteCacheDataResponseBean {

    private int teaAreaWidth;
    private int teaAreaHeight;
    private float teaScale = 1f;

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public float getTeaScale() {
        return teaScale;
    }

    public void setTeaScale(float teaScale) {
        this.teaScale = teaScale;
    }
}
