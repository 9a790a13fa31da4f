/*
 * Holds a nested, behaviour-free result of a class review: a top-level status code with two text
 * fields, wrapping one DataBean that carries paging counters and three parallel lists of row
 * objects. Every type is a plain mutable holder with a no-argument constructor and matching
 * getter/setter pairs, so nothing is validated, derived or copied. Data flows only by a caller
 * filling fields through setters and a reader pulling them back through getters. Object fields
 * start as null and numeric fields as zero until set, so readers must cope with both.
 */
package com.xh.desktop.review.bean;

import java.util.List;

/**
 * Top-level holder; its four fields are independent and no setter checks or links them, so a
 * non-zero code can coexist with a populated data payload.
 */
public class ClassReviewBean {

    /**
     * Starts at 0 when never set, so a reader cannot tell an unset code from one explicitly set to
     * 0.
     */
    private int code;
    /**
     * Stays null until setData is called; reading getData().getPage() on an unfilled instance
     * throws NullPointerException.
     */
    private DataBean data;
    private String desc;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Payload object: four int counters followed by three lists whose element types are the nested
     * classes below, each list kept and handed out as the same reference.
     */
    public static class DataBean {

        /**
         * Stored exactly as given; nothing compares it with the length of any list below.
         */
        private int completePersons;
        /**
         * The four int counters are independent of one another: setting page to 3 and totalPage to
         * 2 is accepted as is, because no setter checks ranges or ordering.
         */
        private int page;
        private int size;
        private int totalPage;
        /**
         * Each of the three lists stays null until its setter runs, so code iterating them needs a
         * null check, not just an emptiness check.
         */
        private List<ClassroomTemperatureDetailDTOSBean> classroomTemperatureDetailDTOS;
        private List<FieldsBean> fields;
        private List<StudentScoreDetailsBean> studentScoreDetails;

        public int getCompletePersons() {
            return completePersons;
        }

        public void setCompletePersons(int completePersons) {
            this.completePersons = completePersons;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing elements through the
         * result changes this DataBean's contents.
         */
        public List<ClassroomTemperatureDetailDTOSBean> getClassroomTemperatureDetailDTOS() {
            return classroomTemperatureDetailDTOS;
        }

        /**
         * Keeps the caller's list reference directly; later changes the caller makes to that list
         * show up here too, and passing null clears the field.
         */
        public void setClassroomTemperatureDetailDTOS(List<ClassroomTemperatureDetailDTOSBean> classroomTemperatureDetailDTOS) {
            this.classroomTemperatureDetailDTOS = classroomTemperatureDetailDTOS;
        }

        public List<FieldsBean> getFields() {
            return fields;
        }

        public void setFields(List<FieldsBean> fields) {
            this.fields = fields;
        }

        public List<StudentScoreDetailsBean> getStudentScoreDetails() {
            return studentScoreDetails;
        }

        public void setStudentScoreDetails(List<StudentScoreDetailsBean> studentScoreDetails) {
            this.studentScoreDetails = studentScoreDetails;
        }

        /**
         * Row of per-user tallies: thirteen int counters plus an id and name held as int and
         * String, and one fractional score.
         */
        public static class ClassroomTemperatureDetailDTOSBean {

            private int enterClass;
            private int handUpCount;
            private int explainCount;
            private int askAnswerCount;
            /**
             * Plain int position value; nothing here sorts rows by it, so list order and this
             * value can disagree.
             */
            private int order;
            private int questionnaireCount;
            private int quickAnswerCount;
            private int quickSelectCount;
            private int quickWriterCount;
            private int readingCount;
            /**
             * The only float among this row's numeric fields; the rest of the row is ints or the
             * user name text.
             */
            private float score;
            private int taskCommitCount;
            /**
             * Kept as given; it is not computed from the other counters, so a row with handUpCount
             * 2 and readingCount 3 may still report totalCount 0 if never set.
             */
            private int totalCount;
            private int userId;
            private String userName;
            private int voiceAnswerCount;

            public int getEnterClass() {
                return enterClass;
            }

            public void setEnterClass(int enterClass) {
                this.enterClass = enterClass;
            }

            public int getHandUpCount() {
                return handUpCount;
            }

            public void setHandUpCount(int handUpCount) {
                this.handUpCount = handUpCount;
            }

            public int getExplainCount() {
                return explainCount;
            }

            public void setExplainCount(int explainCount) {
                this.explainCount = explainCount;
            }

            public int getAskAnswerCount() {
                return askAnswerCount;
            }

            public void setAskAnswerCount(int askAnswerCount) {
                this.askAnswerCount = askAnswerCount;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public int getQuestionnaireCount() {
                return questionnaireCount;
            }

            public void setQuestionnaireCount(int questionnaireCount) {
                this.questionnaireCount = questionnaireCount;
            }

            public int getQuickAnswerCount() {
                return quickAnswerCount;
            }

            public void setQuickAnswerCount(int quickAnswerCount) {
                this.quickAnswerCount = quickAnswerCount;
            }

            public int getQuickSelectCount() {
                return quickSelectCount;
            }

            public void setQuickSelectCount(int quickSelectCount) {
                this.quickSelectCount = quickSelectCount;
            }

            public int getQuickWriterCount() {
                return quickWriterCount;
            }

            public void setQuickWriterCount(int quickWriterCount) {
                this.quickWriterCount = quickWriterCount;
            }

            public int getReadingCount() {
                return readingCount;
            }

            public void setReadingCount(int readingCount) {
                this.readingCount = readingCount;
            }

            /**
             * Returns the stored float unchanged; an unset row reports 0.0.
             */
            public float getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getTaskCommitCount() {
                return taskCommitCount;
            }

            public void setTaskCommitCount(int taskCommitCount) {
                this.taskCommitCount = taskCommitCount;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public int getVoiceAnswerCount() {
                return voiceAnswerCount;
            }

            public void setVoiceAnswerCount(int voiceAnswerCount) {
                this.voiceAnswerCount = voiceAnswerCount;
            }
        }

        /**
         * Small descriptor with two strings and one int; nothing in this class ties it to the
         * other lists, so any pairing between them is left to the reader of DataBean.
         */
        public static class FieldsBean {

            private String dataName;
            /**
             * An int, unlike StudentScoreDetailsBean's order field, which is held as text.
             */
            private int orderScore;
            private String title;

            public String getDataName() {
                return dataName;
            }

            public void setDataName(String dataName) {
                this.dataName = dataName;
            }

            public int getOrderScore() {
                return orderScore;
            }

            public void setOrderScore(int orderScore) {
                this.orderScore = orderScore;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Row of per-student values where every field, scores and ids included, is a String, so
         * numbers must be parsed by the reader and a null or non-numeric value has to be handled
         * there.
         */
        public static class StudentScoreDetailsBean {

            private String cloudBeanScore;
            private String completionScore;
            private String docHomeworkScore;
            private String doodleScore;
            /**
             * Text rather than a number, so sorting rows on it compares strings: "10" sorts before
             * "9" unless it is parsed first.
             */
            private String order;
            private String quickAnswerScore;
            private String quickSelectScore;
            private String quickWriteScore;
            private String selectorScore;
            private String shortAnswerScore;
            /**
             * Held as text, while the other row type keeps its user id as an int; matching rows
             * across the two lists needs a conversion on one side.
             */
            private String stuId;
            /**
             * Stored independently of the per-category score strings above; nothing sums them, so
             * it can differ from their total.
             */
            private String totalScore;
            private String userName;

            public String getCloudBeanScore() {
                return cloudBeanScore;
            }

            public void setCloudBeanScore(String cloudBeanScore) {
                this.cloudBeanScore = cloudBeanScore;
            }

            public String getCompletionScore() {
                return completionScore;
            }

            public void setCompletionScore(String completionScore) {
                this.completionScore = completionScore;
            }

            public String getDoodleScore() {
                return doodleScore;
            }

            public void setDoodleScore(String doodleScore) {
                this.doodleScore = doodleScore;
            }

            public String getOrder() {
                return order;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public String getQuickAnswerScore() {
                return quickAnswerScore;
            }

            public void setQuickAnswerScore(String quickAnswerScore) {
                this.quickAnswerScore = quickAnswerScore;
            }

            public String getQuickSelectScore() {
                return quickSelectScore;
            }

            public void setQuickSelectScore(String quickSelectScore) {
                this.quickSelectScore = quickSelectScore;
            }

            public String getQuickWriteScore() {
                return quickWriteScore;
            }

            public void setQuickWriteScore(String quickWriteScore) {
                this.quickWriteScore = quickWriteScore;
            }

            public String getSelectorScore() {
                return selectorScore;
            }

            public void setSelectorScore(String selectorScore) {
                this.selectorScore = selectorScore;
            }

            public String getShortAnswerScore() {
                return shortAnswerScore;
            }

            public void setShortAnswerScore(String shortAnswerScore) {
                this.shortAnswerScore = shortAnswerScore;
            }

            public String getStuId() {
                return stuId;
            }

            public void setStuId(String stuId) {
                this.stuId = stuId;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            /**
             * This getter/setter pair sits after the others but serves the docHomeworkScore field
             * declared earlier; member order has no effect on behaviour.
             */
            public String getDocHomeworkScore() {
                return docHomeworkScore;
            }

            public void setDocHomeworkScore(String docHomeworkScore) {
                this.docHomeworkScore = docHomeworkScore;
            }
        }
    }
}
