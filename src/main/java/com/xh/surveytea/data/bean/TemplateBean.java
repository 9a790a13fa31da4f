/*
 * Plain bean for one stored survey template, read and written as JSON by SurveyDataModel.
 */
package com.xh.surveytea.data.bean;

import java.util.List;

/**
 * A survey template of the teacher: its option texts, its place among the templates and when it
 * was last used.
 */
public class TemplateBean {

    /**
     * Null until SurveyDataModel.updateTemplate gives it a random UUID; SurveyDataModel finds
     * templates by this id.
     */
    private String tempId;
    private long userId;
    /**
     * Sort key of the template list in SurveyDataModel; templates with equal values keep their
     * stored order.
     */
    private int position;
    private long lastTime;
    private List<String> optionList;

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    @Override
    public String toString() {
        // userId and lastTime are left out of this text.
        return "TemplateBean{tempId='" + tempId + "', position=" + position + ", optionList=" + optionList + '}';
    }
}
