/*
 * Holds one survey's data: its ids, the per-option results, a total count and two state flags.
 * Each `Options` entry describes one choice with its index, title, the names and ids of students
 * who picked it, and a count. Fields are plain values with no validation or derivation, and both
 * `toString` methods exist for log output such as the assistant start log.
 */
package com.xh.surveytea.data.bean;

import java.util.List;

public class SurveyBean {

    private String surveyId;
    private List<Options> optionsList;
    /**
     * Stored as given and not computed from the options' counts, so the two can disagree if set
     * inconsistently.
     */
    private int allCount;
    private String deskTopId;
    private boolean isComplete;

    /**
     * Set and read only through the accessors here; nothing in this class changes it alongside
     * `isComplete`.
     */
    private boolean isRequestToClose;
    private String tempId;
    private int teacherId;


    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    /**
     * Returns the stored list reference itself, which may be null if it was never set.
     */
    public List<Options> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<Options> optionsList) {
        this.optionsList = optionsList;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    /**
     * 设置大黑板id
     */
    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isRequestToClose() {
        return isRequestToClose;
    }

    public void setRequestToClose(boolean requestToClose) {
        isRequestToClose = requestToClose;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * One answer choice: `index` and `title` identify it, and the student lists record who
     * selected it.
     */
    public static class Options {
        private int index;
        private String title;
        private List<String> stuNameList;
        private List<Long> stuIdList;
        private int stuCount;//选择该选项的人数

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStuCount() {
            return stuCount;
        }

        /**
         * Independent of the sizes of `stuNameList` and `stuIdList`; nothing here keeps them in
         * step.
         */
        public void setStuCount(int stuCount) {
            this.stuCount = stuCount;
        }

        public List<String> getStuNameList() {
            return stuNameList;
        }

        /**
         * Names and ids are separate lists with no pairing enforced; matching them by position is
         * up to the caller.
         */
        public void setStuNameList(List<String> stuNameList) {
            this.stuNameList = stuNameList;
        }

        public List<Long> getStuIdList() {
            return stuIdList;
        }

        public void setStuIdList(List<Long> stuIdList) {
            this.stuIdList = stuIdList;
        }

        /**
         * Prints the student lists in full, so the output grows with the number of students who
         * chose this option.
         */
        @Override
        public String toString() {
            return "Options{" +
                    "index=" + index +
                    ", title='" + title + '\'' +
                    ", stuCount=" + stuCount +
                    ", stuNameList=" + stuNameList +
                    ", stuIdList=" + stuIdList +
                    '}';
        }
    }

    /**
     * `optionsList` is rendered through the list's own `toString`, which in turn calls each
     * `Options.toString`, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "SurveyBean{" +
                "surveyId='" + surveyId + '\'' +
                ", optionsList=" + optionsList +
                ", allCount=" + allCount +
                ", deskTopId='" + deskTopId + '\'' +
                ", isComplete=" + isComplete +
                ", isRequestToClose=" + isRequestToClose +
                ", tempId='" + tempId + '\'' +
                ", teacherId=" + teacherId +
                '}';
    }
}
