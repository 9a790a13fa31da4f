package com.xh.signtip.bean;

import java.util.HashMap;

/**
 * A due sign task: its id and the sub task of each linked desktop.
 */
public class TipSignBean {

    private String taskId;
    private HashMap<String, String> subTaskIdRelationMap = new HashMap<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }
}
