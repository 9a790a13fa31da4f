/*
 * Fetches the right-side tool list from the server with a GET on /api/v1/tool/appType/<n> and
 * hands it to an OnMenuListener. getMenuTool asks for appType 1, may filter the list for the
 * training platform, saves it through MenuDetailDaoHelper and records its progress in the static
 * menuState. getMenuToolFromCourse picks appType 6 or 7 from a file id and only forwards the list.
 * Both show a progress dialog before sending and hide it in each callback. A non-200 response code
 * is routed into the failure callback, so it gets the same handling as a transport failure.
 */
package com.xh.smartclasstch.startpage.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.MenuToolBean;
import com.xh.business_module.dbhelper.MenuDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Desc : 右侧工具栏获取数据集中处理
 */
public final class MenuToolManager {
    /**
     * Values of menuState, which only getMenuTool writes; MENU_FILED is set both for transport
     * failures and for non-200 response codes.
     */
    public static final int MENU_FILED   = 0;
    public static final int MENU_LOADING = 1;
    public static final int MENU_SUCCESS = 2;
    public static final int MENU_EMPTY   = 3;

    /**
     * Shared static state that stays -1 until getMenuTool first sends a request; a call that
     * returns early for the correcting-center role leaves it unchanged.
     */
    private static int menuState = -1;

    public static int getMenuState() {
        return menuState;
    }

    /**
     * An abstract class rather than an interface, so callers only have to implement onSuccess;
     * onFailed defaults to doing nothing.
     */
    public static abstract class OnMenuListener {
        /**
         * 加载成功
         */
        protected abstract void onSuccess(List<MenuDetail> list);

        /**
         * 可选加载失败
         */
        protected void onFailed() {
        }
    }

    /**
     * @param fileId      为4或6时请求appType 7，否则请求appType 6
     * @param onMenuListener     回调接口
     */
    public static void getMenuToolFromCourse(int fileId, final OnMenuListener onMenuListener) {
        int appType = 6;
        // Example: fileId 4 or 6 gives /api/v1/tool/appType/7, and any other id, such as 3, gives
        // /api/v1/tool/appType/6.
        if (fileId == 6 || fileId == 4) {
            appType = 7;
        }
        Locale formatInfo = Locale.getDefault();
        String url = String.format(formatInfo, "/api/v1/tool/appType/%d", appType);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<MenuToolBean>() {
            @Override
            public void successCallBack(MenuToolBean menuToolBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (menuToolBean.getCode() == 200) {
                    MenuToolBean.DataBean data = menuToolBean.getData();
                    if (data != null) {
                        List<MenuDetail> tools = data.getTools();
                        // A null or empty tool list calls neither listener method; the progress
                        // dialog is still hidden, and this method never touches menuState.
                        if (tools != null && tools.size() > 0) {
                            if (onMenuListener != null)
                                onMenuListener.onSuccess(tools);
                        }
                    } else {
                        HLog.d("startPageMode", "请求数据为null了");
                    }
                } else {
                    // Reuses the failure path, so a server-side error code also calls onFailed and
                    // shows the code and message in a toast.
                    failedCallBack(menuToolBean.getCode(), menuToolBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                if (onMenuListener != null)
                    onMenuListener.onFailed();
                ToastUtils.showShort("code:" + code + "msg:" + msg);
            }
        });
    }

    public static void getMenuTool(final OnMenuListener onMenuListener) {
        // The correcting-center role gets no request, no dialog and no listener call.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            HLog.d("MenuToolManager", "批改中心、无需右侧工具");
            return;
        }
        Locale formatInfo = Locale.getDefault();
        String url = String.format(formatInfo, "/api/v1/tool/appType/%d", 1);
        LogUtils.e("cb","数据url是:"+url);
        CommonDialogHelper.getInstance().showProgress(false);
        // Set before the request, so getMenuState reports loading until one of the callbacks below
        // replaces it.
        menuState = MENU_LOADING;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<MenuToolBean>() {
            @Override
            public void successCallBack(MenuToolBean menuToolBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (menuToolBean.getCode() == 200) {
                    MenuToolBean.DataBean data = menuToolBean.getData();
                    if (data != null) {
                        List<MenuDetail> tools = data.getTools();
                        List<MenuDetail> menulist = new ArrayList<>();
                        // With a null or empty list, nothing is saved, no listener is called, and
                        // menuState becomes MENU_EMPTY.
                        if (tools != null && tools.size() > 0) {
                            // On the training platform, tool types 5, 6, 7, 12 and 1001 are
                            // dropped, and type 23 is renamed to "讨论" before it is kept; for
                            // example, types [3, 5, 23, 1001] become [3, 23]. Everywhere else the
                            // server list is used as is.
                            if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                                for (MenuDetail bean : tools) {
                                    int type = (int) bean.getToolType();
                                    if (type == 5 || type == 6 || type == 7 || type == 12) {
                                        //过滤这些类型的工具
                                    } else if (type == 1001) {
                                        //过滤该类型的工具
                                    } else if(type == 23){
                                        bean.setName("讨论");
                                        menulist.add(bean);
                                    } else{
                                        menulist.add(bean);
                                    }
                                }
                            } else {
                                menulist = tools;
                            }
                            // 保存到数据库
                            MenuDetailDaoHelper.getInstance().insert(menulist);
                            // If filtering removes every tool, the empty list is still saved, the
                            // state becomes MENU_SUCCESS and onSuccess receives an empty list.
                            menuState = MENU_SUCCESS;
                            if (onMenuListener != null)
                                onMenuListener.onSuccess(menulist);
                        } else {
                            menuState = MENU_EMPTY;
                        }
                    } else {
                        menuState = MENU_EMPTY;
                        HLog.d("startPageMode", "请求数据为null了");
                    }
                } else {
                    failedCallBack(menuToolBean.getCode(), menuToolBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                // Unlike getMenuToolFromCourse, this path does not call onFailed; the failure
                // shows only through getMenuState and the toast.
                menuState = MENU_FILED;
                ToastUtils.showShort("code:" + code + "msg:" + msg);
            }
        });
    }
}
