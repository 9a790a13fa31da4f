package com.xh.desktop.presenter;

import android.widget.FrameLayout;

import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;

/**
 * Presenter of the main desktop: the view's requests and the model's answers.
 */
public interface IMainDeskTopPresenter {

    /** Opens a closed side panel (0 wide) or closes an open one. */
    void showOrHideAnim(FrameLayout frameLayout);

    void getClassRoomDetail(String classRoomId);

    void getClassRoomDetail(String classRoomId, boolean isReload);

    void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean, boolean isReload);

    void callBackClassRoomDetailError(int code, String msg, String desc);

    void getLatestClassDataSuccess(ClassDetailResponseDataBean dataBean);

    void getLatestClassDataFailed(int code, String msg);

    void exitInSchoolMode();

    void unLockPpt();

    void unLockCallBackError(int code, String msg);

    void unLockSuccess();
}
