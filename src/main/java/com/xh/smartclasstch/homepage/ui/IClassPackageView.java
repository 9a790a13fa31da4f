/*
 * Folder detail screen; its presenter reports a finished rename through changeNameSuccessCallBack.
 */
package com.xh.smartclasstch.homepage.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 班级包（文件夹）详情页的v层
 */
public interface IClassPackageView extends IBaseView {

    void changeNameSuccessCallBack(String packageName);
}
