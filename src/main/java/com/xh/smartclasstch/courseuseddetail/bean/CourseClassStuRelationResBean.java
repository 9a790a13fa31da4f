/*
 * Response wrapper for course class relations, alongside what BaseResBean carries: data holds
 * class-detail relations plus a list of extra students.
 */
package com.xh.smartclasstch.courseuseddetail.bean;

import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.common.base.BaseResBean;

import java.util.ArrayList;

public class CourseClassStuRelationResBean extends BaseResBean{

    private CourseClassStuRelationBean data;

    public CourseClassStuRelationBean getData() {
        return data;
    }

    public void setData(CourseClassStuRelationBean data) {
        this.data = data;
    }

    /**
     * Both lists have getters only and no initializer, so they stay null until something outside
     * this class assigns them.
     */
    public static class CourseClassStuRelationBean{
        private ArrayList<ClassDetailRelationResponseBean> relations;
        private ArrayList<StuInInfo> extraStudents;

        public ArrayList<ClassDetailRelationResponseBean> getRelations() {
            return relations;
        }

        public ArrayList<StuInInfo> getExtraStudents() {
            return extraStudents;
        }
    }

    /**
     * userId keeps the default of 0 unless it is assigned from outside this class.
     */
    public static class StuInInfo{
        private long userId;

        public long getUserId() {
            return userId;
        }
    }

}
