package com.xh.responsebean;

/**
 * One entry of a filter or sort menu (class type, class, package order, subject, grade). A list of
 * these also goes to the class-list request as its JSON "filters": type 2 carries a class id in
 * code, types 3 and 4 carry a creation-time or class-time range.
 */
public class FilterItem {
    private String content;
    private int type;
    private int code;
    private long startTime;
    private long endTime;

    public FilterItem(String content, int type, int code) {
        this.content = content;
        this.type = type;
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
