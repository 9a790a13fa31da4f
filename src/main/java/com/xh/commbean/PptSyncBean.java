/*
 * Carries a PPT sync command as plain fields with getters and setters. Nothing is validated, so
 * unset ints read 0 and unset strings and the map read null.
 */
package com.xh.commbean;

import java.util.HashMap;

/**
 * PPT sync command from the teacher: command 0 = sync, 1 = cancel; the sub task of each desktop in subTaskIdRelationMap.
 */
public class PptSyncBean {

    /**
     * An int defaults to 0, which is the sync value, so a command left unset reads as sync rather
     * than cancel.
     */
    private int command;
    private String desktopId;
    private String sourceId;
    private String taskId;
    private String subTaskId;
    private int taskStatus;
    private int teaAreaHeight;
    private int teaAreaWidth;
    /**
     * The same map object is kept by the setter and returned by the getter. Edits made through
     * either reference change the bean's mapping.
     */
    private HashMap<String, String> subTaskIdRelationMap;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }
}
