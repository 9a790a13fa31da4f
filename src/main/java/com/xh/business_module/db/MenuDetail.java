package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One entry of the desktop tool menu. isTitle is also the row type of the menu list:
 * 0 tool, 1 title, 2 the hand-up entry. secondTool holds the sub-tools as a JSON list of MenuDetail.
 */
public class MenuDetail implements MultiItemEntity {
    private String name;
    private long toolType;
    private int isTitle;
    private String imgsrc;
    private String tasksrc;
    private int toolIndex;
    private String secondTool;
    // set on click, not stored: whether the desktop shown is the begun (in-class) one
    private boolean currentDeskIsBegin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getToolType() {
        return toolType;
    }

    public void setToolType(long toolType) {
        this.toolType = toolType;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getTasksrc() {
        return tasksrc;
    }

    public void setTasksrc(String tasksrc) {
        this.tasksrc = tasksrc;
    }

    public int getToolIndex() {
        return toolIndex;
    }

    public void setToolIndex(int toolIndex) {
        this.toolIndex = toolIndex;
    }

    public String getSecondTool() {
        return secondTool;
    }

    public void setSecondTool(String secondTool) {
        this.secondTool = secondTool;
    }

    public boolean isCurrentDeskIsBegin() {
        return currentDeskIsBegin;
    }

    public void setCurrentDeskIsBegin(boolean currentDeskIsBegin) {
        this.currentDeskIsBegin = currentDeskIsBegin;
    }

    @Override
    public int getItemType() {
        return isTitle;
    }
}
