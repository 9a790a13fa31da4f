package com.xh.smartclasstch.courselib.entity;

import java.util.ArrayList;

/**
 * One page of a course list: the courses of the page and the number of courses in all pages.
 */
public class CourseInfo {

    private ArrayList<CourseLibEntity> content;
    private long totalElements;

    public ArrayList<CourseLibEntity> getContent() {
        return content;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
