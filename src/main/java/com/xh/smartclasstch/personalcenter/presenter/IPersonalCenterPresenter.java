package com.xh.smartclasstch.personalcenter.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IPersonalCenterPresenter extends IBasePresenter {

    /**
     * 更新名字
     *
     * @param nickName
     */
    void updateNickName(String nickName);

    /**
     * 请求回调错误 展示错误数据
     */
    void callBackHasError(int errorCode, String errorMsg);

    /**
     * 更新成功 展示成功数据
     */
    void updateSuccess();

    /**
     * Reports per permission type through the view's permission callback; a type counts as granted
     * only when every queried entry matched.
     */
    void getUserDefaultClassPermission();

    /**
     * 个人中心 权限设置
     *
     * @param type
     * @param isChecked
     */
    void modifyPersonCenterControlAuth(int type, boolean isChecked);

    /**
     * 关闭|开启问帖/拍照 的接口
     *
     * @param isClose 0：开启 1：关闭
     */
    void changeAskQuestionStatus(int isClose, int type);
}
