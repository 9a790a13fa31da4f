package com.xh.commbean;

import com.xh.common.base.BaseResBean;
import java.util.ArrayList;

/**
 * The teachers of a linked classroom (the presenter and the assistants) with the classes each one brings.
 */
public class AssistantClassResBean extends BaseResBean {
    private ArrayList<AssistantBean> data;

    public ArrayList<AssistantBean> getData() {
        return data;
    }

    public void setData(ArrayList<AssistantBean> data) {
        this.data = data;
    }

    /**
     * A teacher of the linked classroom and the classes (or single students) with them.
     */
    public static class AssistantBean {
        private int teacherId;
        private String teacherName;
        /** the teacher who gives the lesson */
        private boolean presenter;
        private int classNum;
        /** the first class */
        private String className;
        private int stuNum;
        /** the first single student */
        private String stuName;
        /** not from the server: whether the teacher is connected now */
        private boolean onLine;

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public boolean isPresenter() {
            return presenter;
        }

        public void setPresenter(boolean presenter) {
            this.presenter = presenter;
        }

        public int getClassNum() {
            return classNum;
        }

        public void setClassNum(int classNum) {
            this.classNum = classNum;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getStuNum() {
            return stuNum;
        }

        public void setStuNum(int stuNum) {
            this.stuNum = stuNum;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public boolean isOnLine() {
            return onLine;
        }

        public void setOnLine(boolean onLine) {
            this.onLine = onLine;
        }
    }
}
