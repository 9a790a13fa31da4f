/*
 * Holds one desktop's answers to a quick answer. QuickAnswerUtil appends incoming AnswerMsg
 * entries to answerMsgList, sets count to the list's size after each accepted answer, and merges
 * lists by each answer's index. The list is stored and handed out by reference, so changes made
 * through getAnswerMsgList show up in this object.
 */
package com.xh.quickanswertea.bean;

import java.util.List;

/**
 * The answers of one desktop (class) to a quick answer, in index order.
 */
public class SubQuickAnswer {

    private String desktopId;
    private String quickAnswerId;
    /**
     * Updated to the list's size by QuickAnswerUtil after each accepted answer; setAnswerMsgList
     * alone leaves it unchanged.
     */
    private int count;
    private List<AnswerMsg> answerMsgList;

    public String getDesktopId() {
        return desktopId;
    }

    public String getQuickAnswerId() {
        return quickAnswerId;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    /** Number of answers. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AnswerMsg> getAnswerMsgList() {
        return answerMsgList;
    }

    public void setAnswerMsgList(List<AnswerMsg> answerMsgList) {
        this.answerMsgList = answerMsgList;
    }

    @Override
    public String toString() {
        return "SubQuickAnswer{desktopId='" + desktopId + "', quickAnswerId='" + quickAnswerId + "', count=" + count
                + ", answerMsgList=" + answerMsgList + '}';
    }

    /** One student's answer; index counts the answers of the desktop from 1. */
    public static class AnswerMsg {
        /**
         * Compared with the last stored answer's index plus one to find gaps, and used as the key
         * when lists are merged. For example, with a last index of 4, an answer with index 5 is
         * appended, 7 triggers a reload, and 4 is dropped.
         */
        private int index;
        private long userId;
        private String userName;
        private long answerTime;
        private String msg;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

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

        public long getAnswerTime() {
            return answerTime;
        }

        public void setAnswerTime(long answerTime) {
            this.answerTime = answerTime;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "AnswerMsg{index=" + index + ", userId=" + userId + ", userName='" + userName + "', msg='" + msg + "'}";
        }
    }
}
