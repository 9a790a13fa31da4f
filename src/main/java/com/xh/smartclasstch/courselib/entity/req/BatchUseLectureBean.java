package com.xh.smartclasstch.courselib.entity.req;

import java.util.ArrayList;

/**
 * Body of batchUseLecture: the lectures to use and the classes, students and study time they are
 * used for.
 */
public class BatchUseLectureBean {

    private ArrayList<BatchUseCourseInfo> lectures;
    private UseCourseReq relation;

    public BatchUseLectureBean(ArrayList<BatchUseCourseInfo> lectures, UseCourseReq relation) {
        this.lectures = lectures;
        this.relation = relation;
    }

    public ArrayList<BatchUseCourseInfo> getLectures() {
        return lectures;
    }

    public UseCourseReq getRelation() {
        return relation;
    }

    @Override
    public String toString() {
        return "BatchUseLectureBean{lectures=" + (lectures == null ? 0 : lectures.size()) + ", relation=" + relation + "}";
    }
}
