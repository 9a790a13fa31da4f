/*
 * Holds a response whose data list carries apply records, each with the applying teacher, the
 * classroom, a status code, the audit teacher, the school and the classes involved. ApplyInfoBean
 * is a plain field holder, and its one derived value, getClassInfoStr, builds a display line from
 * the class list followed by the school name.
 */
package com.xh.desktop.ui.impl.apply;

import com.xh.common.base.BaseResBean;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;

import java.util.ArrayList;

public class ApplyInfoDataBean extends BaseResBean {
    /**
     * Starts as an empty list, so getData returns null only after setData has stored a null.
     */
    private ArrayList<ApplyInfoBean> data = new ArrayList<>();

    public ArrayList<ApplyInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<ApplyInfoBean> data) {
        this.data = data;
    }

    public static class ApplyInfoBean {

        private String applyTeacherName;
        private long applyTeacherId;
        private String classroomId;
        private int status;
        private String id;
        private long auditTeacherId;
        /**
         * Has no initial value and may stay null, which getClassInfoStr handles the same way as an
         * empty list.
         */
        private ArrayList<ApplyClassBean> classInfo;
        private String schoolId;
        private String schoolName;

        public long getAuditTeacherId() {
            return auditTeacherId;
        }

        public void setAuditTeacherId(long auditTeacherId) {
            this.auditTeacherId = auditTeacherId;
        }

        public String getApplyTeacherName() {
            return applyTeacherName;
        }

        public void setApplyTeacherName(String applyTeacherName) {
            this.applyTeacherName = applyTeacherName;
        }

        public long getApplyTeacherId() {
            return applyTeacherId;
        }

        public void setApplyTeacherId(long applyTeacherId) {
            this.applyTeacherId = applyTeacherId;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public ArrayList<ApplyClassBean> getClassInfo() {
            return classInfo;
        }

        public void setClassInfo(ArrayList<ApplyClassBean> classInfo) {
            this.classInfo = classInfo;
        }

        /**
         * 班级名称及人数描述，末尾附学校名称
         */
        public String getClassInfoStr() {
            // A null or empty class list gives an empty string, so no school suffix is shown
            // either.
            if (Utils.isListEmpty(classInfo)) {
                return "";
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < classInfo.size(); i++) {
                ApplyClassBean classBean = classInfo.get(i);
                ArrayList<Long> totalIds = classBean.getTotalIds();
                // Count stays 0 when totalIds is null or empty, so such a class shows as "(0人)".
                int count = 0;
                if (!Utils.isListEmpty(totalIds)) {
                    count = totalIds.size();
                }
                // Each class adds its name, member count and the separator; for class A with 3 ids
                // and class B with none the buffer holds "A(3人)、B(0人)、".
                stringBuffer.append(classBean.getClassName()).append("(").append(count).append("人)、");
            }
            // Drops the trailing separator, then adds the school, turning the example into
            // "A(3人)、B(0人) / S1" for school S1.
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                stringBuffer.append(" / ").append(schoolName);
            }
            return stringBuffer.toString();
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
