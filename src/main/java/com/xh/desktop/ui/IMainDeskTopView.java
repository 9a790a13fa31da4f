/*
 * Callbacks a presenter uses to report to the main desktop screen: class details loaded, with a
 * flag for the big desk, screen torn down, an error with an optional retry, and a UI refresh after
 * a PPT unlock.
 */
package com.xh.desktop.ui;

import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.xhcore.common.base.IBaseView;

public interface IMainDeskTopView extends IBaseView {

    /**
     * 返回选课信息成功
     *
     * @param responseBean
     * @param isBigDesk
     */
    void callBackGetClassDetailSuccess(ClassDetailResponseDataBean responseBean, boolean isBigDesk);


    /**
     * 销毁页面
     */
    void destroySuccess();


    /**
     * 显示具体的错误报告
     *
     * @param isShowRetry
     * @param errorMsg
     */
    void showErrorDialog(boolean isShowRetry, String errorMsg);


    /**
     * The no-argument callback the presenter calls when the UI should refresh after a PPT unlock.
     */
    void unLockPptUpdateUi();
}
