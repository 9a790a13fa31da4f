package com.xh.desktop.review.bean;

/**
 * One entry of the class menu of the class review: a class of the classroom.
 */
public class ReviewSelectMenuBean {

    private int labelId;
    private String className;

    public ReviewSelectMenuBean() {
    }

    public ReviewSelectMenuBean(int labelId, String className) {
        this.labelId = labelId;
        this.className = className;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
