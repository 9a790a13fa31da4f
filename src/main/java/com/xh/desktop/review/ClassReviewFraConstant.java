/*
 * Contract between the class review ranking screen and its presenter. The presenter has two
 * request versions for a page of ranking data, each passing the ranking list along with the
 * requestIndex.
 */
package com.xh.desktop.review;

import com.xh.desktop.review.bean.ClassReviewBean;
import com.xh.desktop.review.bean.ClassReviewRankBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ClassReviewFraConstant {

    interface ClassReviewFraView extends IBaseView {

        /**
         * 人员排名接口回调
         * @param data          请求到的数据
         * @param scoreLen      成绩类型个数
         * @param date          成绩字段和数据
         * @param requestIndex  请求下标
         */
        void reviewRankResult(ClassReviewBean.DataBean data, int scoreLen, List<ClassReviewRankBean> date, int requestIndex);

        /**
         * Gets the same requestIndex the failed request was made with.
         */
        void reviewRankFail(int requestIndex);

    }

    interface ClassReviewFraPresenter extends IBasePresenter {

        /**
         * Page size and local index describe the page asked for, and requestIndex is handed back
         * in the view callback.
         */
        void requestReviewRankV2(List<ClassReviewRankBean> list, int localRequestIndex, int requestPageSize, int requestIndex);

        void requestReviewRankV3(List<ClassReviewRankBean> list, int localRequestIndex, int requestPageSize, int requestIndex);
    }
}
