package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.ArrayList;

/**
 * Answer to a drag sort: the new index of each task of the desktop.
 */
public class DragSortResponse extends BaseResBean {
    private ArrayList<TaskIndex> data;

    public ArrayList<TaskIndex> getData() {
        return data;
    }

    public void setData(ArrayList<TaskIndex> data) {
        this.data = data;
    }

    /**
     * A task and its new index.
     */
    public static class TaskIndex {
        private String taskId;
        private int index;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
