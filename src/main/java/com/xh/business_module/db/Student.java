package com.xh.business_module.db;

import java.io.Serializable;

/**
 * A student of the teacher's classes, as stored locally from the start data.
 */
public class Student implements Serializable {

    private long userId;
    private String userName;
    /** first letter of the name's pinyin, for grouping by letter */
    private String letters;
    private String schoolClassNames;
    private boolean attentioned;
    /** days since the teacher started following the student */
    private long attentionDays;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getSchoolClassNames() {
        return schoolClassNames;
    }

    public void setSchoolClassNames(String schoolClassNames) {
        this.schoolClassNames = schoolClassNames;
    }

    public boolean getAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }

    public long getAttentionDays() {
        return attentionDays;
    }

    public void setAttentionDays(long attentionDays) {
        this.attentionDays = attentionDays;
    }
}
