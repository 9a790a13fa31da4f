/*
 * Fetches a classroom's details and unlocks the teacher's PPT, and reports every outcome to the
 * presenter given to the constructor. When the network is available, details come from a GET
 * request, and a code-200 reply is cached on disk under the request URL. Offline, the same URL key
 * reads the last cached JSON on an async task. The unlock path POSTs to a URL built from the user,
 * classroom and begun-desktop ids held in ClassRoomConfig. Success and failure each go to their
 * own presenter callback.
 */
package com.xh.smartclasstch.desktop.model.impl;

import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.HLog;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.smartclasstch.desktop.model.IMainDeskTopModel;
import com.xh.smartclasstch.desktop.presenter.IMainDeskTopPresenter;

import java.util.Locale;

public class MainDeskTopModel implements IMainDeskTopModel {
    /**
     * Receives every result and error from both requests; it is set only in the constructor and is
     * never null-checked before use.
     */
    private IMainDeskTopPresenter mainDeskTopPresenter;

    public MainDeskTopModel(IMainDeskTopPresenter mainDeskTopPresenter) {
        this.mainDeskTopPresenter = mainDeskTopPresenter;
    }

    @Override
    public void getClassDetailById(String classRoomId) {
        // The full URL, query string included, is also the disk cache key. An offline read
        // therefore finds only an entry written for the same user id and classroom id.
        final String url = "/api/v1/tea/classroom/single" + "?userId=" + ClassRoomConfig.getInstance().getUserId() + "&classroomId=" + classRoomId;
        ZhLog.log("获取课堂详情接口地址:" + url);
        if (NetWorkUtil.isNetworkAvailable()) {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
                @Override
                public void successCallBack(ClassDetailResponseBean classDetailResponseBean) {
                    HLog.d("MainDeskTopModel", "successCallBack: bean = " + classDetailResponseBean);
                    // Only code 200 is cached and forwarded. Any other code goes to the error
                    // callback with the server's code, msg and desc unchanged.
                    if (classDetailResponseBean.getCode() == 200) {
                        //缓存课堂详情
                        DiskLruCacheHelper.getInstance().put(url, GsonUtil.toJsonStr(classDetailResponseBean));
                        mainDeskTopPresenter.callBackClassRoomDetail(classDetailResponseBean);
                    } else {
                        //刷新失败
                        mainDeskTopPresenter.callBackClassRoomDetailError(classDetailResponseBean.getCode(),classDetailResponseBean.getMsg(),classDetailResponseBean.getDesc());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    // On a transport failure the shared helper handles the error first. The
                    // presenter then gets the same code and msg with an empty desc.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                    mainDeskTopPresenter.callBackClassRoomDetailError(code,msg,"");
                }
            });
        } else {
            // The cache lookup runs in call(), and its return value is handed to onResult, which
            // talks to the presenter.
            new AbstractRxAsyncTask<ClassDetailResponseBean>() { //无网络  获取最后的缓存数据
                @Override
                protected ClassDetailResponseBean call() {
                    ClassDetailResponseBean taskBean = null;
                    String asString = DiskLruCacheHelper.getInstance().getAsString(url);
                    if (!TextUtils.isEmpty(asString)) {
                        taskBean = GsonUtil.fromJson(ClassDetailResponseBean.class, asString);
                    }
                    // Never returns null: a missing or empty cache entry yields a fresh bean, so
                    // onResult can read its code without a null check.
                    return taskBean == null ? new ClassDetailResponseBean() : taskBean;
                }
                @Override
                protected void onResult(ClassDetailResponseBean taskBean) {
                    // Only code-200 beans are ever written to the cache, so this separates a real
                    // cached entry from the blank fallback. A failure is reported as code -1 with
                    // empty strings.
                    if(taskBean.getCode() == 200){
                        mainDeskTopPresenter.callBackClassRoomDetail(taskBean); //显示数据
                    }else {
                        //刷新失败
                        mainDeskTopPresenter.callBackClassRoomDetailError(-1,"","");
                    }
                }
            }.execute();
        }
    }

    /**
     * Integer.valueOf with %d means the user id must parse as an int, otherwise a
     * NumberFormatException is thrown before any request. For example, user "1024", classroom "55"
     * and desktop "7" give /api/v1/teachers/1024/classrooms/55/desktops/7/tasks/ppt/unlock.
     */
    @Override
    public void unLockPptOper() {
        //老师解锁PPT
        String pptLockUrl = String.format(Locale.getDefault(), "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/ppt/unlock",
                Integer.valueOf(ClassRoomConfig.getInstance().getUserId()),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()
        );
        ZhLog.log("老师解锁PPTURL:" + pptLockUrl);
        // There is no network check or cache fallback here, unlike the detail query, so offline
        // errors arrive only through failedCallBack.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, pptLockUrl, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // Success requires code 200 in the body. Any other code is passed with the server
                // msg to the error callback.
                if (baseResBean.getCode() == 200) {
                    mainDeskTopPresenter.unLockSuccess();
                } else {
                    mainDeskTopPresenter.unLockCallBackError(baseResBean.getCode(),baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The helper runs before the presenter is told, matching the order used for the
                // detail request.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                mainDeskTopPresenter.unLockCallBackError(code,msg);
            }
        });
    }
}
