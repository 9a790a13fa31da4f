/*
 * Runs the teacher start-up sequence. getBigScreenAppInfo posts the app package, version and
 * school to the server, and it goes on to requestStartPage unless the server answers with a
 * non-200 code. requestStartPage fetches the full start data and stores the domain and
 * authorization fields in ClassRoomConfig. It then reports the outcome to the presenter through
 * callBackRequest, hands the raw JSON to a background IntentService and loads the grade list into
 * the make-center and AI-share filters. Every follow-up step runs inside the BaseRequestCallBack
 * callbacks, so the order depends on when responses arrive.
 */
package com.xh.smartclasstch.startpage.model.impl;

import com.xh.aiqa.qashare.ui.AiShareFilterHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.UserVipConfig;
import com.xh.business_module.db.TableVersion;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.makecenter.helper.MakeFilterHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.bean.StartBean;
import com.xh.smartclasstch.startpage.model.IStartPageModel;
import com.xh.smartclasstch.startpage.presenter.IStartPagePresenter;
import com.xh.smartclasstch.startpage.ui.impl.StartPageActivity;
import com.xh.ws.service.IpGetUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 管理所有的数据请求并组装
 */
public class StartPageModel implements IStartPageModel {

    /**
     * Receives every outcome. requestStartPage calls it without a null check, so it must be
     * non-null by the time a start response arrives.
     */
    private IStartPagePresenter startPagePresenter;

    public StartPageModel(IStartPagePresenter startPagePresenter) {
        this.startPagePresenter = startPagePresenter;
    }

    /**
     * 获取大屏版本
     */
    @Override
    public void getBigScreenAppInfo() {
        //请求类型：post

        //请求接口
        String url = String.format("/statistic/api/v1/screen/sync/userId/%s", ClassRoomConfig.getInstance().getUserId());

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("packageName", XHAppUtil.getPackageName());
        paramsMap.put("packageVersionName", XHAppUtil.getVersionName());
        paramsMap.put("schoolId", ClassRoomConfig.getInstance().getSchoolId());
        HLog.d("StartPageModel", "大屏版本检测url：" + url + " 参数map: " + paramsMap);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, paramsMap, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                HLog.d("StartPageModel", "大屏版本检测结果baseResBean：" + baseResBean.toString());
                // A 200 code moves on to the start request. Any other code shows the server
                // message in a version dialog and stops here, so the start request is never sent.
                if (baseResBean.getCode() == 200) {
                    requestStartPage();
                } else {
                    if (startPagePresenter != null) {
                        startPagePresenter.showAppVersionDialog(baseResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("StartPageModel", "版本接口拉取失败code： " + code + " msg: " + msg);
                // A transport failure in the version check does not block start-up; the start
                // request is sent anyway.
                requestStartPage();
            }

        });

    }


    @Override
    public void requestStartPage() {
        // Clears the cached user role before new start data arrives.
        UserVipConfig.getInstance().resetUserRole();
        TableVersion tableVersion = TableVersionDaoHelper.getInstance().getTableVersion(StartPageActivity.class.getName());
        // Forcing the loaded version record to 0 makes the currentTimeMillis parameter 0, which
        // asks for the full data set. The same 0 is captured below and passed to the IntentService
        // together with the JSON.
        tableVersion.setDataVersion(0L);  //字段置0请求全量
        String url = "/api/v4/app/tea/start?userId=" + ClassRoomConfig.getInstance().getUserId()
                + "&deviceId=" + XHDeviceUtil.getUUID(Utils.getContext())
                + "&isNeedUsers=1&currentTimeMillis=" + tableVersion.getDataVersion()
                + "&deviceIp=" + IpGetUtil.getInstance().getDefaultWsLocalIp()
                + "&version=" + Utils.getAppVersionCode();
        ZhLog.logNoToSave("老师端启动接口:" + url);
        final long tableDataVersion = tableVersion.getDataVersion();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String json) {
                ZhLog.logNoToSave("老师启动接口成功:" + json);
                StartBean startBean = GsonUtil.fromJson(StartBean.class, json);
                if (startBean != null) {
                    if (startBean.getCode() == 200) {
                        // These config fields are set before callBackRequest(0), so they are
                        // already in place when the presenter learns of the success.
                        ClassRoomConfig.getInstance().setPrivateDomain(startBean.getData().getPrivateDomain());
                        ClassRoomConfig.getInstance().setPrivateUserId(startBean.getData().getPrivateUserId());
                        ClassRoomConfig.getInstance().setTransferAuth(startBean.getData().getTransferAuth());

                        startPagePresenter.callBackRequest(0, "启动成功");
                        // 用IntentService处理老师启动页信息
                        IntentServiceHelper.getInstance().startDoHandleTeacherStartPageService(json, tableDataVersion, StartPageActivity.class.getName());
                        //转化年级数据
                        List<StartBean.Data.GradeDTO> gradeList = startBean.getData().getSelfGrades();
                        // The make-center filter receives the list even when it is null, while the
                        // AI-share filter is updated only for a non-null list. Each grade becomes
                        // a FilterItem of its name, stage type and grade code.
                        MakeFilterHelper.INSTANCE.setCurrGradeList(gradeList);
                        if (gradeList != null) {
                            List<FilterItem> itemList = new ArrayList<>();
                            //转化ai分享格式数据
                            for (StartBean.Data.GradeDTO dto : gradeList) {
                                itemList.add(new FilterItem(dto.getGradeName(), dto.getStageType(), dto.getGradeCode()));
                            }
                            AiShareFilterHelper.INSTANCE.setCurrGradeList(itemList);
                        }
                    } else {
                        startPagePresenter.callBackRequest(-1, startBean.getMsg());
                    }
                } else {
                    ZhLog.operLogToSave("老师启动接口失败:" + json);
                    // A body that does not parse into a StartBean is reported with code -1 and a
                    // fixed system-error message.
                    startPagePresenter.callBackRequest(-1, "系统异常");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                ZhLog.operLogToSave("老师端启动接口错误:" + code + msg);
                String err_msg = msg;
                // This one error code replaces the transport message with a prompt to
                // re-authenticate the network; every other code passes its message through
                // unchanged.
                if (code == 107001204) {
                    err_msg = "网络未认证，请重新认证";
                }
                startPagePresenter.callBackRequest(code, err_msg);
            }
        });
    }
}
