package com.xh.smartclasstch.courseuseddetail.presenter.impl;

import com.xh.smartclasstch.courseuseddetail.ui.ICourseInfoView;

/**
 * Presenter of the teacher's preview of a course (TeaPreviewTeaCourseFragment): the course
 * study page's presenter; the preview fragment reads its list from the local task table and
 * opens tasks in preview mode.
 */
public class TeaPreviewTeaCoursePresenter extends CourseInfoPresenter {

    public TeaPreviewTeaCoursePresenter(ICourseInfoView view) {
        super(view);
    }
}
