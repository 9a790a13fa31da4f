package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.ArrayList;

/**
 * One page of the teacher's classroom list (classrooms and folders mixed, told apart by itemType).
 */
public class ClassRoomListResponseBean extends BaseResBean {
    private ClassListResponseBean data;

    public ClassListResponseBean getData() {
        return data;
    }

    public static class ClassListResponseBean {
        private ArrayList<ClassRoomDetail> page;
        /** Index of the page returned, from 0. */
        private int pageIndex;
        private int pageCount;
        /** Number of course (AI class) items the teacher has. */
        private long aiClassCount;
        /** Consume state of the requested folder: 2 while one of its classrooms is in class. */
        private int classroomConsumeStatus;

        public ArrayList<ClassRoomDetail> getPage() {
            return page;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public long getAiClassCount() {
            return aiClassCount;
        }

        public int getClassroomConsumeStatus() {
            return classroomConsumeStatus;
        }
    }
}
