/*
 * Plain holder, with getters and setters, for a student's user id, name and letters; no value is
 * checked or defaulted.
 */
package com.xh.common.bean;

/**
 * A student in a hand-in / answer list.
 */
public class StudentAnswerInfo {
    private long stuUserId;
    private String stuName;
    private String letters;

    public long getStuUserId() {
        return stuUserId;
    }

    public void setStuUserId(long stuUserId) {
        this.stuUserId = stuUserId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
