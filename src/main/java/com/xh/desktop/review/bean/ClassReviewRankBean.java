package com.xh.desktop.review.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the review table: its header and one cell per row.
 */
public class ClassReviewRankBean {

    private String key;
    private List<String> value = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
