/*
 * Screen callbacks that the detail presenter drives: an error dialog with its status code and
 * text, or the loaded classroom detail.
 */
package com.xh.smartclasstch.courseuseddetail.ui;

import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.xhcore.common.base.IBaseView;

/**
 * 已讲详情 视图接口
 */

public interface ITeaCourseUsedDetailView extends IBaseView {

    void showErrorDialog(boolean b, int i, String error);

    void callBackGetClassDetailSuccess(ClassDetailResponseBean classDetailResponseBean);

}
