/*
 * Declares the sign pages in two ways: as activity classes, plus the teacher page's name as a
 * string, and as start methods that each take a context and an intent.
 */
package com.xh.business_module.arouter;

import android.content.Context;
import android.content.Intent;

import com.xh.common.base.BaseActivity;

/**
 * Entry of the class sign (check-in) pages for teacher and student.
 */
public interface ISignManager {
    Class getTeaSignActivity();

    Class getStuTakeCameraActivity();

    Class getStuUnFinishSignActivity();

    Class getStuFinishSignActivity();

    String getTeaSignActivityName();

    void starStuFinishSignPage(Context mContext, Intent intent);

    void startFeedBackPage(Context mContext, Intent intent);

    void startStuUnFinishSignPage(Context mContext, Intent intent);

    void startTeaSignPage(Context mContext, Intent intent);

    void startTeaSignPreViewPage(Context mContext, Intent intent);

    /**
     * Unlike the start methods, this takes a BaseActivity rather than a plain Context.
     */
    boolean syncTimeOut(BaseActivity mContext);
}
