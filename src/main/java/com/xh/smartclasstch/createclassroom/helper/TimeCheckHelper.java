package com.xh.smartclasstch.createclassroom.helper;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CreateClassRoomResponseBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asks the server whether the class time being checked (CreateClassroomTimeManager's check times)
 * is free for the teacher; the classroom being edited does not count against itself.
 */
public class TimeCheckHelper {

    public void timeCheck(BaseRequestCallBack<CreateClassRoomResponseBean> callBack) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        CreateClassroomTimeManager manager = CreateClassroomTimeManager.getInstance();
        Map<String, Object> body = new HashMap<>();
        String classroomId = config.getClassRoomId();
        body.put("classroomId", TextUtils.isEmpty(classroomId) ? "" : classroomId);
        body.put("startTime", manager.getCheckLastBeginTime());
        body.put("endTime", manager.getCheckLastEndTime());
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/time/check", config.getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, callBack);
    }
}
