/*
 * Declares the teacher home page presenter: back key handling, entering a classroom after its
 * status check, error reports, and release in onDestroy.
 */
package com.xh.smartclasstch.homepage.presenter;

import android.view.KeyEvent;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 老师首页的p层
 */
public interface ITeacherHomePagePresenter extends IBasePresenter {

    /**
     * @return true when the key is consumed
     */
    boolean onKeyDownBack(int keyCode, KeyEvent event);

    /**
     * 检查课堂状态后进入课堂
     */
    void checkClassRoomStatus(ClassRoomDetail classRoomDetail);

    void callBackHasError(int errorCode, String errorMsg);

    void onDestroy();
}
