/*
 * Saves a new nickname for the current teacher. The name is trimmed and checked locally, then sent
 * by PUT, and every outcome reaches the presenter through updateSuccess or callBackHasError.
 */
package com.xh.smartclasstch.personalcenter.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.personalcenter.model.IPersonalCenterModel;
import com.xh.smartclasstch.personalcenter.presenter.IPersonalCenterPresenter;

import java.util.HashMap;
import java.util.Locale;

public class PersonalCenterModel implements IPersonalCenterModel {

    private final IPersonalCenterPresenter presenter;

    public PersonalCenterModel(IPersonalCenterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * PUT /api/v1/teachers/{uid}/nickName {nickName}; on success the name is kept in
     * ClassRoomConfig, where the screens read it.
     */
    @Override
    public void updateNickName(String nickName) {
        // A null name counts as empty, and " abc " is sent as "abc".
        String name = nickName == null ? "" : nickName.trim();
        if (name.isEmpty()) {
            // An empty or blank name never reaches the server; the presenter gets a local error
            // with code 400.
            presenter.callBackHasError(400, "名称不能为空");
            return;
        }
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/nickName", ClassRoomConfig.getInstance().getUserId());
        HashMap<String, Object> body = new HashMap<>();
        body.put("nickName", name);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        if (bean != null && bean.getCode() == 200) {
                            // The trimmed name is stored, the same one that was sent.
                            ClassRoomConfig.getInstance().setUserName(name);
                            presenter.updateSuccess();
                        } else {
                            // A null bean or a code other than 200 goes through failedCallBack, so
                            // the presenter has one error path. A null bean gives -1 and an empty
                            // message.
                            failedCallBack(bean == null ? -1 : bean.getCode(), bean == null ? "" : bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        presenter.callBackHasError(code, msg);
                    }
                });
    }
}
