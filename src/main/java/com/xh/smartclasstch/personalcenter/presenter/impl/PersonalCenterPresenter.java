/*
 * Presenter for a teacher's personal-center screen. Nickname updates go to the model, which is
 * built with this presenter and reports back through updateSuccess or callBackHasError. It queries
 * the teacher's authorities against a fixed type table and tells the view whether each type is
 * granted. It also toggles single authorities, reverting the view's switch on failure, posts
 * open/close requests for question, photo or type-115 authority, and changes agent mode. Most
 * methods use the view given to the constructor, but changeAgentMode uses the mView inherited from
 * the base class.
 */
package com.xh.smartclasstch.personalcenter.presenter.impl;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.AuthorityPermissionTask;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.personalcenter.model.IPersonalCenterModel;
import com.xh.smartclasstch.personalcenter.model.impl.PersonalCenterModel;
import com.xh.smartclasstch.personalcenter.presenter.IPersonalCenterPresenter;
import com.xh.smartclasstch.personalcenter.ui.IPersonalCenterView;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.Locale;

public class PersonalCenterPresenter extends XhBasePresenter<IPersonalCenterView> implements IPersonalCenterPresenter {

    private static final String TAG = PersonalCenterPresenter.class.getSimpleName();
    /**
     * Created in the constructor with this presenter, so the model can report results back through
     * updateSuccess and callBackHasError.
     */
    private IPersonalCenterModel personalCenterModel;
    /**
     * View set once in the constructor; the callbacks below still null-check it before use.
     */
    private IPersonalCenterView personalCenterView;


    public PersonalCenterPresenter(IPersonalCenterView personalCenterView) {
        this.personalCenterView = personalCenterView;
        personalCenterModel = new PersonalCenterModel(this);
    }

    @Override
    public void updateNickName(String nickName) {
        // The progress shown here is hidden by callBackHasError or updateSuccess, whichever the
        // model calls.
        personalCenterView.showProgress();
        personalCenterModel.updateNickName(nickName);
    }

    @Override
    public void callBackHasError(int errorCode, String errorMsg) {
        personalCenterView.hideProgress();
        // Code and message are joined with no separator, so 500 and "timeout" show as
        // "500timeout".
        personalCenterView.showToast(errorCode + errorMsg);
    }

    @Override
    public void updateSuccess() {
        personalCenterView.hideProgress();
        personalCenterView.updateSuccess();
    }

    /**
     * 权限集合
     */
    public static final int[][] AUTHORITY_TYPE_ARRAYS = new int[][]{
            {1, 1, 0},
            {9, 1, 0},
            {10, 1, 0},
            {7, 1, 0},
            {20, 1, 0},

            {101, 1, 0},
            {24, 1, 0},
            {5, 1, 0},
            {115, 1, 0},
            {122, 1, 0}};

    @Override
    public void getUserDefaultClassPermission() {
        personalCenterView.showProgress("false");
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user != null) {
            // The id is cast to int and used both in the URL and as the query argument.
            int userId = (int) user.getUserId();
            // The %s placeholder formats the int in decimal, so userId 1234 gives
            // "/api/v1/teachers/1234/authority".
            String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/authority", userId);
            HLog.d(TAG, "queryPermission: url： " + url);
            AuthorityPermissionTask.queryPermission(url, AUTHORITY_TYPE_ARRAYS, userId, new AuthorityPermissionTask.OnAuthorityPermissionListener() {
                // 成功
                @Override
                public void onSuccess(int type, int authoritySize, int arraySize) {
                    personalCenterView.hideProgress();
                    // A type counts as granted only when the two counts are equal, so 3 and 3 give
                    // true while 2 and 3 give false.
                    boolean hasAuthority = (authoritySize == arraySize);
                    HLog.d(TAG, "onSuccess: type: " + type + " hasPermission: " + hasAuthority);
                    doGetPermission(type, hasAuthority);
                }

                // 失败提示
                @Override
                public void onFail(int code, String msg) {
                    personalCenterView.hideProgress();
                    ToastUtils.showLong(msg);
                    HLog.e(TAG, "onFail: code: " + code + " msg: " + msg);
                }
            });
        } else {
            // With no stored user the progress is hidden and the view gets no permission callback.
            personalCenterView.hideProgress();
            HLog.e(TAG, "init: CPVDUserData获取到的user为null");
        }
    }

    /**
     * 个人中心 权限设置
     * @param type
     * @param isChecked
     */
    @Override
    public void modifyPersonCenterControlAuth(int type, boolean isChecked) {

        personalCenterView.showProgress("false");
        // The checked state goes to the server as 1 for on and 0 for off.
        AuthModifyModel.modifyPersonCenterControlAuth(type, isChecked?1:0, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (personalCenterView != null) {
                    personalCenterView.hideProgress();
                    personalCenterView.callBackPermission(type, isChecked);
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                if (personalCenterView != null) {
                    personalCenterView.hideProgress();
                    // On failure the view gets the opposite of the requested state, so a switch
                    // turned on is reported as false and flips back.
                    personalCenterView.callBackPermission(type, !isChecked);
                    ToastUtils.showShort("设置失败 "+errorMsg);
                }
            }
        });
    }

    @Override
    public void changeAskQuestionStatus(int isClose, int type) {
        // Uses the shared dialog helper's progress rather than the view's, so this method does not
        // depend on personalCenterView.
        CommonDialogHelper.getInstance().showProgress();
        String url;
        // type 1 targets the question-note endpoint, type 3 the all-classroom authority for type
        // 115, and any other type the take-photo endpoint.
        if (type == 1) {
             url = String.format(Locale.getDefault(), "/api/v4/questionNote/teachers/%s/changeStatus", ClassRoomConfig.getInstance().getUserId())+"?isClose="+isClose;

        } else if (type == 3) {
            // This endpoint takes an enable flag, so isClose is inverted: isClose 0 sends
            // changeStatus=1, and any other value sends 0.
            url = String.format(Locale.getDefault(), "/api/v4/classroom/teachers/%s/changeAllClassroomAuthority", ClassRoomConfig.getInstance().getUserId())+"?changeStatus="+(isClose == 0 ? 1 : 0)+ "&type=115";
        } else {
            url = String.format(Locale.getDefault(), "/api/v4/classroom/teachers/%s/changeTakePhotoStatus", ClassRoomConfig.getInstance().getUserId())+"?isClose="+isClose;
        }
        HLog.d(TAG, "changeAskQuestionStatus: 老师个人中心设置问帖权限 请求url: " + url + " isClose=" + isClose + " type = " + type);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<CommonResBean<Object>>() {
            @Override
            public void successCallBack(CommonResBean<Object> commonResBean) {
                HLog.d(TAG, "successCallBack: commonResBean=" + commonResBean);
                CommonDialogHelper.getInstance().hideProgress();
                // A null body hides the progress but shows no toast.
                if (commonResBean == null) {
                    return;
                }
                // Only code 200 counts as success. Any other code shows the failure text with the
                // server's code and message.
                if (commonResBean.getCode() == 200) {
                    ToastUtils.showShort(isClose == 0 ? "开启成功" : "关闭成功");
                } else {
                    ToastUtils.showShort((isClose == 0 ? "开启失败" : "关闭失败") + "，code=" + commonResBean.getCode() + "，msg=" + commonResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort((isClose == 0 ?
                        "开启失败" : "关闭失败") + "，code=" +
                        errorCode + "，msg=" +
                        errorMsg);
            }
        });
    }

    private void doGetPermission(int type, boolean hasPermission) {
        if (personalCenterView != null) {
            personalCenterView.callBackPermission(type, hasPermission);
        }
    }

    /**
     * checkedId is not sent to the server. It is only passed back to the view on success so the UI
     * can select that option.
     */
    public void changeAgentMode(int value, int checkedId) {
        CommonDialogHelper.getInstance().showProgress(false);
        // Agent mode is stored under authority type 12, which is used both for the request and for
        // the local cache key.
        int authType = 12;
        AuthModifyModel.modifyAllControlAuth(authType, value, new BaseRequestCallBack() {
            @Override
            public void successCallBack(Object o) {
                CommonDialogHelper.getInstance().hideProgress();
                // The cache is updated only after the server accepts the change, so a failed
                // request leaves the cached value as it was.
                AppPermissionManager.getInstance().setValueCache(authType, value);
                if (mView != null) {
                    mView.changeAgentModeSuccess(checkedId);
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mView != null) {
                    // On failure the view is asked to restore its agent-mode selection, and the
                    // cache stays unchanged.
                    mView.resetAgentMode();
                }
            }
        });
    }
}
