/*
 * Wraps the server reply for a courseware video task's viewing report. data holds the task name, a
 * count named unViewedNumber and one CwpViewedChildListResponseBean per listed viewer, in JSON
 * order.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.ArrayList;

/**
 * How long each student has watched a courseware video task.
 */
public class CwpViewedResponseBean extends BaseResBean {
    private CwpViewedDataBean data;

    public CwpViewedDataBean getData() {
        return data;
    }

    public void setData(CwpViewedDataBean data) {
        this.data = data;
    }

    /**
     * The task and its viewers.
     */
    public static class CwpViewedDataBean {
        private String taskName;
        /**
         * The count is taken as sent and is not worked out from viewedList, so the two can differ.
         */
        private int unViewedNumber;
        private ArrayList<CwpViewedChildListResponseBean> viewedList;

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getUnViewedNumber() {
            return unViewedNumber;
        }

        public void setUnViewedNumber(int unViewedNumber) {
            this.unViewedNumber = unViewedNumber;
        }

        /**
         * Returns the live list, not a copy, or null when the JSON has no viewedList key.
         */
        public ArrayList<CwpViewedChildListResponseBean> getViewedList() {
            return viewedList;
        }

        public void setViewedList(ArrayList<CwpViewedChildListResponseBean> viewedList) {
            this.viewedList = viewedList;
        }
    }
}
