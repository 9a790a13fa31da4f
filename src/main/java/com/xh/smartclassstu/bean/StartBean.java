/*
 * Response bean whose data payload carries a student's start-up settings. These cover special
 * role, permission to upload to the teacher tablet, presentByDate, transfer authority, a private
 * domain and user id, and a list of grades. Every field is a plain property with a getter and a
 * setter and no validation.
 */
package com.xh.smartclassstu.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class StartBean extends BaseResBean {


    /**
     * Stays null until set, so callers must check it before reading the nested settings.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Primitive fields start at 0 or false in a new object, so an unset value cannot be told
         * apart from an explicit 0 or false.
         */
        private int specialRole;
        public int getSpecialRole() {
            return specialRole;
        }

        public void setSpecialRole(int specialRole) {
            this.specialRole = specialRole;
        }

        //是否允许学生往老师平板上传
        private boolean uploadToTeacher;
        public boolean isUploadToTeacher() {
            return uploadToTeacher;
        }

        public void setUploadToTeacher(boolean uploadToTeacher) {
            this.uploadToTeacher = uploadToTeacher;
        }

        private boolean presentByDate;

        public boolean isPresentByDate() {
            return presentByDate;
        }

        public void setPresentByDate(boolean presentByDate) {
            this.presentByDate = presentByDate;
        }

        private int transferAuth;

        public int getTransferAuth() {
            return transferAuth;
        }

        public void setTransferAuth(int transferAuth) {
            this.transferAuth = transferAuth;
        }

        /**
         * Unlike the primitive fields, this stays null when unset.
         */
        private String privateDomain;

        public String getPrivateDomain() {
            return privateDomain;
        }

        public void setPrivateDomain(String privateDomain) {
            this.privateDomain = privateDomain;
        }

        private long privateUserId;

        public long getPrivateUserId() {
            return privateUserId;
        }

        public void setPrivateUserId(long privateUserId) {
            this.privateUserId = privateUserId;
        }

        /**
         * Null until set; an empty list and an unset list are distinct states.
         */
        private List<GradeDTO> selfGrades;

        public List<GradeDTO> getSelfGrades() {
            return selfGrades;
        }

        public void setSelfGrades(List<GradeDTO> selfGrades) {
            this.selfGrades = selfGrades;
        }

        /**
         * One grade entry with its code, display name and stage type.
         */
        public static class GradeDTO {
            private int gradeCode;
            private String gradeName;
            private int stageType;

            public int getGradeCode() {
                return gradeCode;
            }

            public void setGradeCode(int gradeCode) {
                this.gradeCode = gradeCode;
            }

            public String getGradeName() {
                return gradeName;
            }

            public void setGradeName(String gradeName) {
                this.gradeName = gradeName;
            }

            public int getStageType() {
                return stageType;
            }

            public void setStageType(int stageType) {
                this.stageType = stageType;
            }
        }
    }


}
