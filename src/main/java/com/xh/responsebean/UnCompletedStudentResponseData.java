package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.ArrayList;

/**
 * The students of a task, each with whether they handed in (or viewed) it.
 */
public class UnCompletedStudentResponseData extends BaseResBean {
    private ArrayList<StudentState> data;

    public ArrayList<StudentState> getData() {
        return data;
    }

    public void setData(ArrayList<StudentState> data) {
        this.data = data;
    }

    /**
     * A student and whether the task is done.
     */
    public static class StudentState {
        private long userId;
        private String userName;
        private boolean completed;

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

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }
    }
}
