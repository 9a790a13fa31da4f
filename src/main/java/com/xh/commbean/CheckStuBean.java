package com.xh.commbean;

import java.util.ArrayList;

/**
 * Reply to the student picker's "which students are checked" question: tag is the question's
 * data echoed back, ids the checked students, unChangeIds the ones that may not be unchecked.
 */
public class CheckStuBean<T> {

    private String tag;
    private T ids;
    private ArrayList<Long> unChangeIds;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public T getIds() {
        return ids;
    }

    public void setIds(T ids) {
        this.ids = ids;
    }

    public ArrayList<Long> getUnChangeIds() {
        return unChangeIds;
    }

    public void setUnChangeIds(ArrayList<Long> unChangeIds) {
        this.unChangeIds = unChangeIds;
    }
}
