/*
 * Declares the left tools menu presenter: a menu query whose list comes back through
 * callBackAllMenus, a dispatcher for a chosen tool given by its numeric type, and success and
 * error callbacks.
 */
package com.xh.desktop.presenter;

import androidx.fragment.app.FragmentManager;

import com.xh.business_module.db.MenuDetail;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IFunctionLeftChildToolsPresenter extends IBasePresenter {
    //查询菜单
    void queryAllMenus();

    void callBackAllMenus(ArrayList<MenuDetail> list);

    void processingBusiness(int type, FragmentManager fragmentManager, String resourceType, String taskId, boolean reLoadPPTUrlFlag, boolean isFromCourse);

    void createPhraseSuccess();

    void callBackHasError(int errorCode, String errorMsg);
}
