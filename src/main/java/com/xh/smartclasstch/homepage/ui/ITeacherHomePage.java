/*
 * Declares the teacher home screen for its presenter: anchors for the filter menus, the back-press
 * message, leaving the app, errors, and the chosen class type and filter.
 */
package com.xh.smartclasstch.homepage.ui;

import android.view.View;
import android.widget.ImageView;

import com.xh.responsebean.FilterItem;
import com.xh.xhcore.common.base.IBaseView;

/**
 * 老师首页的v层
 */
public interface ITeacherHomePage extends IBaseView {

    ImageView getIvFilter();

    /**
     * Anchor of the title filter menu.
     */
    View getTvTitleFilter();

    void showPressBackMsg(String msg);

    void exitApp();

    void callBackHasError(int code, String msg);

    void callBackClassTypeLimit(FilterItem classType);

    void callBackFilterLimit(FilterItem item);
}
