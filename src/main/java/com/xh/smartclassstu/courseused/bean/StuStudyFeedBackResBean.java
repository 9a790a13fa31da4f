package com.xh.smartclassstu.courseused.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Students' feedback on a course classroom, one entry per event key (studentEvaluation: how hard
 * the lecture was, 1 easy 2 middle 3 hard; prepareTime: preview time, 1 none 2 under 10 minutes
 * 3 over 10 minutes).
 */
public class StuStudyFeedBackResBean extends BaseResBean {

    private List<StuFeedBean> data;

    public List<StuFeedBean> getData() {
        return data;
    }

    public static class StuFeedBean {
        private String eventKey;
        /** how many students gave each value */
        private List<EventStatisticsBean> eventStatisticsList;
        /** the students (userIdList) who gave each value */
        private List<EventStatisticsBean> eventDetailDTOList;
        /** the students who gave feedback (userId, userName) */
        private List<EventStatisticsBean> userInfoDTOList;

        public String getEventKey() {
            return eventKey;
        }

        public List<EventStatisticsBean> getEventStatisticsList() {
            return eventStatisticsList;
        }

        public List<EventStatisticsBean> getEventDetailDTOList() {
            return eventDetailDTOList;
        }

        public List<EventStatisticsBean> getUserInfoDTOList() {
            return userInfoDTOList;
        }
    }

    public static class EventStatisticsBean {
        private String eventValue;
        private int count;
        private List<String> userIdList;
        private long userId;
        private String userName;

        public String getEventValue() {
            return eventValue;
        }

        public int getCount() {
            return count;
        }

        public List<String> getUserIdList() {
            return userIdList;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
