/*
 * Loads classroom data for the main desktop and unlocks the PPT task, and hands every outcome to
 * the presenter passed to the constructor. Full classroom detail is fetched over HTTP when the
 * network is up and cached to disk under its request path. Offline, the same path is read back
 * from the disk cache in an async task, so only data from an earlier successful online call can be
 * replayed. The lighter latest-data call and the unlock call always go to the network.
 */
package com.xh.desktop.model.impl;

import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.desktop.model.IMainDeskTopModel;
import com.xh.desktop.presenter.IMainDeskTopPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public class MainDeskTopModel implements IMainDeskTopModel {

    private IMainDeskTopPresenter mainDeskTopPresenter;

    public MainDeskTopModel(IMainDeskTopPresenter mainDeskTopPresenter){
        this.mainDeskTopPresenter = mainDeskTopPresenter;

    }
    @Override
    public void getClassDetailById(final String classRoomId,final boolean refreshState) {
        // This path also serves as the disk cache key, so cached detail is kept per user and
        // classroom.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s", ClassRoomConfig.getInstance().getUserId(), classRoomId);
        ZhLog.log("获取课堂详情接口地址:"+url);
        // Network availability is checked once, up front. A request that then fails in transit
        // reports an error and does not fall back to the cache.
        if (NetWorkUtil.isNetworkAvailable()){
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
                @Override
                public void successCallBack(ClassDetailResponseBean bean) {
                    HLog.d("MainDeskTopModel", "successCallBack: bean = " + bean);
                    if (bean.getCode() == 200) {
                        // The cache is written only on code 200 and before the presenter callback,
                        // so a later offline call replays the latest good response.
                        DiskLruCacheHelper.getInstance().put(url, GsonUtil.toJsonStr(bean));
                        mainDeskTopPresenter.callBackClassRoomDetail(bean, refreshState);
                    } else {
                        // Server-side errors pass the response's desc through, while transport
                        // failures below pass an empty string.
                        mainDeskTopPresenter.callBackClassRoomDetailError(bean.getCode(), bean.getMsg(), bean.getDesc());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    mainDeskTopPresenter.callBackClassRoomDetailError(code, msg,"");
                    LogUtils.e("cb", "请求失败了课堂详情！！！ code:" + code + " msg:" + msg);
                }
            });
        }else{
            // 无网络时读取缓存的课堂详情
            new AbstractRxAsyncTask<ClassDetailResponseBean>() {
                @Override
                protected ClassDetailResponseBean call() {
                    // The cached JSON is read and parsed in call(); onResult then receives
                    // whatever call() returned.
                    String asString = DiskLruCacheHelper.getInstance().getAsString(url);
                    ClassDetailResponseBean classDetailResponseBean = null;
                    if (!TextUtils.isEmpty(asString)){
                        classDetailResponseBean = GsonUtil.fromJson(ClassDetailResponseBean.class,asString);
                    }
                    // A missing or unparseable cache entry becomes a fresh bean, so onResult never
                    // receives null.
                    if (classDetailResponseBean == null){
                        classDetailResponseBean = new ClassDetailResponseBean();
                    }
                    return classDetailResponseBean;
                }

                @Override
                protected void onResult(ClassDetailResponseBean classDetailResponseBean) {
                    // Only a cached response with code 200 reaches the success path. Anything
                    // else, such as a fresh bean from an empty cache, is reported as error -1 with
                    // empty message and desc.
                    if (classDetailResponseBean.getCode() == 200) {
                        mainDeskTopPresenter.callBackClassRoomDetail(classDetailResponseBean, refreshState);
                    } else {
                        mainDeskTopPresenter.callBackClassRoomDetailError(-1, "","");
                    }
                }
            }.execute();
        }

    }

    /**
     * 解锁PPT老师操作
     */
    @Override
    public void unLockPptOper() {
        // The user, classroom and begin-class desktop ids are all read from ClassRoomConfig at
        // call time.
        String  url = String.format(Locale.ROOT,"/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/ppt/unlock", ClassRoomConfig.getInstance().getUserId(),ClassRoomConfig.getInstance().getClassRoomId(),ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        ZhLog.log("老师解锁PPTURL:"+url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",HttpRequest.RequestMethod.POST,url,null,new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                if(bean.getCode() == 200){
                    mainDeskTopPresenter.unLockSuccess();
                }else{
                    mainDeskTopPresenter.unLockCallBackError(bean.getCode(),bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // As in the other model, transport failures go through the shared error handler
                // before reaching the presenter.
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,getHttpMsg(),null);
                mainDeskTopPresenter.unLockCallBackError(code,msg);
            }
        });
    }

    @Override
    public void getLatestClassData(String classRoomId) {
        // Unlike getClassDetailById, this call has no network check and no cache; offline it
        // simply fails through failedCallBack.
        int userId = ClassRoomConfig.getInstance().getUserId();
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/latest_data", userId, classRoomId);
        HLog.v("fzl", "获取课堂详情精简接口："+url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
            @Override
            public void successCallBack(ClassDetailResponseBean responseBean) {
                if (responseBean.getCode() == 200) {
                    ClassDetailResponseDataBean data = responseBean.getData();
                    // A 200 response with null data reaches neither presenter callback.
                    if (data != null) {
                        mainDeskTopPresenter.getLatestClassDataSuccess(data);
                    }
                } else {
                    // Non-200 codes are routed into this callback's own failure method, so the
                    // presenter sees a single failure path for both server and transport errors.
                    failedCallBack(responseBean.getCode(), responseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                mainDeskTopPresenter.getLatestClassDataFailed(code, msg);
            }
        });
    }


}
