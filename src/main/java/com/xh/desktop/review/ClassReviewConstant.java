package com.xh.desktop.review;

import com.xh.desktop.review.bean.ReviewSelectMenuBean;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * Contract between the class review screen and its presenter.
 */
public interface ClassReviewConstant {

    interface ClassReviewView extends IBaseView {

        /**
         * The classes the review can be narrowed to, in menu order.
         */
        void selectDataResult(List<ReviewSelectMenuBean> data);
    }

    interface ClassReviewPresenter extends IBasePresenter {

        void getSelectData();
    }
}
