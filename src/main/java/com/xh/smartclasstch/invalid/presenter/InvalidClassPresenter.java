/*
 * Drives the recycle-bin and archive screens by building REST URLs from the current user id,
 * sending them through HttpBusinessBaseReq and passing the results back to the view held in mView.
 * Classroom lists, recover and delete go through a few shared private helpers that differ only in
 * the URL path and log tip they are given. Course-level operations (detail, remove, cancel
 * recycle, paged query) each build their own request. The confirmation dialogs wrap recover and
 * delete, so the network call starts only after the user confirms. Recover and delete turn the
 * selected folder and classroom maps into comma-joined id strings, and checkData later prunes
 * those same selection maps in place against a freshly loaded list.
 */
package com.xh.smartclasstch.invalid.presenter;

import android.text.TextUtils;

import com.xh.business_module.bean.RecycleBinDataBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OperationClassResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.courselib.entity.CourseInfo;
import com.xh.smartclasstch.courselib.entity.CourseLibEntity;
import com.xh.smartclasstch.courselib.entity.CourseLibResBean;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.bean.CourseRecycleReq;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every network callback below checks mView for null before calling into the view. With no view,
 * the result is dropped, except for the logs, toasts and progress hiding that sit outside that
 * check.
 */
public class InvalidClassPresenter extends XhBasePresenter<InvalidClassConstant.IRecycleBinView> implements InvalidClassConstant.IRecycleBinPresenter {

    private static final String TAG = "InvalidClassPresenter";
    /**
     * The view that receives every result. It is set only by the constructor in this file and is
     * read inside callbacks that run after each request returns.
     */
    private InvalidClassConstant.IRecycleBinView mView;

    public InvalidClassPresenter(InvalidClassConstant.IRecycleBinView mView) {
        this.mView = mView;
    }

    /**
     * 获取回收站课堂列表
     */
    @Override
    public void getRecycleList(final int offset) {
        // The %d in the path is filled with the user id inside doRealRequestList. An offset of 0
        // is passed to the view as the first-page flag.
        doRealRequestList(offset, "/api/v2/recycle/teachers/%d/classrooms", "回收站列表");
    }

    /**
     * 获取课程详情 -- 回收站--预览
     */
    @Override
    public void getRecycleCourseDetail(String courseNo) {
        // courseNo is placed as given into the query string, with recycle=1 and the user id as
        // further parameters.
        String url = String.format(Locale.getDefault(), "/course/api/v1/course/detail?courseNo=%s&recycle=1&userId=%s", courseNo,
                ClassRoomConfig.getInstance().getUserId());
        HLog.d(TAG, "获取课程课程详情回收站 url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<CommonResBean<CourseLibEntity>>() {
                @Override
                public void successCallBack(CommonResBean<CourseLibEntity> resBean) {
                    if (null != mView) {
                        // Both a 200 code and non-null data are required. Any other reply only
                        // shows the server message as a long toast, and the view gets no failure
                        // callback.
                        if (200 == resBean.getCode() && null != resBean.getData()) {
                            mView.getRecycleCourseSuccess(resBean.getData());
                        } else {
                            ToastUtils.showLongSafe(resBean.getMsg());
                        }
                    }
                }

                @Override
                public void failedCallBack(int code, String errorMsg) {
                    // A transport failure is always logged, but the error toast appears only while
                    // a view is attached.
                    HLog.d(TAG, "失败,code=" + code + ",msg=" + errorMsg);
                    if (null != mView) {
                        ToastUtils.showLongSafe(errorMsg);
                    }
                }
            }
        );
    }

    /**
     * 获取课程课程彻底删除 -- 回收站
     */
    @Override
    public void onDeleteCourseClick(String courseNo, String courseName) {
        // The request body carries the user id, course number, course name and false as the last
        // argument. cleanCourseRecycle posts to the same remove endpoint with true and an empty
        // number and name.
        CourseRecycleReq req = new CourseRecycleReq(ClassRoomConfig.getInstance().getUserId(), courseNo, courseName, false);
        String url = "/course/api/v1/course/remove";
        HLog.d(TAG, "获取课程回收站 url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, req,
                new BaseRequestCallBack<BaseResBean>() {
                @Override
                public void successCallBack(BaseResBean baseResBean) {
                    if (null != mView) {
                        // A 200 reply is reported through courseOperateSuccess. Any other code
                        // only surfaces the server message.
                        if (200 == baseResBean.getCode()) {
                            mView.courseOperateSuccess();
                        } else {
                            ToastUtils.showLongSafe(baseResBean.getMsg());
                        }
                    }
                }

                @Override
                public void failedCallBack(int code, String errorMsg) {
                    HLog.d(TAG, "失败,code=" + code + ",msg=" + errorMsg);
                    if (null != mView) {
                        ToastUtils.showLongSafe(errorMsg);
                    }
                }
            }
        );
    }

    /**
     * 恢复课程 -- 回收站
     */
    @Override
    public void onRecoverCourseClick(String courseNo, String courseName) {
        // The body is built exactly as in onDeleteCourseClick. Only the endpoint differs, and
        // success reports to the same courseOperateSuccess callback.
        CourseRecycleReq req = new CourseRecycleReq(ClassRoomConfig.getInstance().getUserId(), courseNo, courseName, false);
        String url = "/course/api/v1/course/recycle/cancel";
        HLog.d(TAG, "获取课程回收站 url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, req,
                new BaseRequestCallBack<BaseResBean>() {
                @Override
                public void successCallBack(BaseResBean baseResBean) {
                    if (null != mView) {
                        if (200 == baseResBean.getCode()) {
                            mView.courseOperateSuccess();
                        } else {
                            ToastUtils.showLongSafe(baseResBean.getMsg());
                        }
                    }
                }

                @Override
                public void failedCallBack(int code, String errorMsg) {
                    HLog.d(TAG, "失败,code=" + code + ",msg=" + errorMsg);
                    if (null != mView) {
                        ToastUtils.showLongSafe(errorMsg);
                    }
                }
            }
        );
    }

    /**
     * 获取课程课程彻底删除 -- 回收站
     */
    @Override
    public void cleanCourseRecycle() {
        // Same remove endpoint and callbacks as onDeleteCourseClick, but with an empty course
        // number and name and true as the last constructor argument, so no single course is named
        // in the request.
        CourseRecycleReq req = new CourseRecycleReq(ClassRoomConfig.getInstance().getUserId(), "", "", true);
        String url = "/course/api/v1/course/remove";
        HLog.d(TAG, "获取课程回收站 url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, req,
                new BaseRequestCallBack<BaseResBean>() {
                @Override
                public void successCallBack(BaseResBean baseResBean) {
                    if (null != mView) {
                        if (200 == baseResBean.getCode()) {
                            mView.courseOperateSuccess();
                        } else {
                            ToastUtils.showLongSafe(baseResBean.getMsg());
                        }
                    }
                }

                @Override
                public void failedCallBack(int code, String errorMsg) {
                    HLog.d(TAG, "失败,code=" + code + ",msg=" + errorMsg);
                    if (null != mView) {
                        ToastUtils.showLongSafe(errorMsg);
                    }
                }
            }
        );
    }

    /**
     * 获取课程回收站列表
     */
    @Override
    public void getCourseRecycleList(boolean isRefresh, int page) {
        String url = String.format(Locale.getDefault(), "/course/api/v1/course/query/userId/%s",
                ClassRoomConfig.getInstance().getUserId());
        // A refresh always asks for page 0 whatever page holds; otherwise page is sent as given.
        // For example, isRefresh false with page 2 gives
        // ?page=2&size=20&includeCoCreate=false&recycle=1.
        String param = "?page=" + (isRefresh ? 0 : page) + "&size=20&includeCoCreate=false&recycle=1";
        url += param;
        HLog.d(TAG, "获取课程回收站 url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CourseLibResBean>() {
            @Override
            public void successCallBack(CourseLibResBean httpResBean) {
                if (null != mView) {
                    CourseInfo data = httpResBean.getData();
                    // The view hears of failure in three cases: a non-200 code, a 200 with null
                    // data, or a transport failure. Only a 200 with data passes the content list
                    // together with totalElements.
                    if (200 == httpResBean.getCode()) {
                        if (null != data) {
                            long totalElements = data.getTotalElements(); // 总条数
                            mView.onGetCourseListCallBack(data.getContent(), totalElements);
                        } else {
                            ToastUtils.showLongSafe(httpResBean.getMsg());
                            mView.onGetCourseListFailed();
                        }
                    } else {
                        ToastUtils.showLongSafe(httpResBean.getMsg());
                        mView.onGetCourseListFailed();
                    }
                }

            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                HLog.d(TAG, "失败,code=" + code + ",msg=" + errorMsg);
                if (null != mView) {
                    ToastUtils.showLongSafe(errorMsg);
                    mView.onGetCourseListFailed();
                }
            }
        });
    }

    /**
     * 获取归档课堂列表
     */
    @Override
    public void getArchiveList(int offset) {
        // Same flow as getRecycleList; only the archive path differs.
        doRealRequestList(offset, "/api/v2/archive/teachers/%d/classrooms", "归档列表");
    }

    /**
     * 获取回收站文件夹列表
     */
    @Override
    public void getRecyclePackageClassList(int offset, String mFolderId, boolean rulePlayTime) {
        // Type 3 selects the recycle-bin folder listing. getArchivePackageClassList passes 4 to
        // the same helper for the archive listing.
        getClassListWithFolderId(offset, mFolderId, 3, "回收站文件夹列表", rulePlayTime);
    }

    /**
     * 获取归档文件夹列表
     */

    @Override
    public void getArchivePackageClassList(int offset, String mFolderId, boolean rulePlayTime) {
        getClassListWithFolderId(offset, mFolderId, 4, "归档文件夹列表", rulePlayTime);
    }

    /**
     * Asks for confirmation before archiveDelete, with a folder or class message depending on
     * isPackage. The captured map objects are read only when the user confirms, so their contents
     * at that moment are what get sent.
     */
    @Override
    public void showTipArchiveDelete(final String mFolderId, boolean isPackage, final LinkedHashMap<String, ClassRoomDetail> checkPackageMap, final LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        // The top activity is cast to BaseActivity, so this has to be called while such an
        // activity is in front, or the cast throws.
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(Utils.getString(isPackage ? R.string.str_delete_package_tip : R.string.str_delete_class_tip));
        dialog.setTextSize(22);
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setCancel(Utils.getString(R.string.cancel));
        dialog.setConfirm(Utils.getString(R.string.str_delete));
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                archiveDelete(mFolderId, checkPackageMap, checkClassMap);
            }
        });
        dialog.toShow();
    }

    @Override
    public void showTipArchiveRevert(final String folderId, boolean isPackage, final LinkedHashMap<String, ClassRoomDetail> checkPackageMap,
                                     final LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        // Confirmation that leads to archiveRecover. The message again depends on isPackage, and
        // confirming sends the same map objects that were passed in.
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(Utils.getString(isPackage ? R.string.str_restore_package_tip : R.string.str_restore_class_tip));
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel("取消");
        dialog.setConfirm("恢复");
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                archiveRecover(folderId, checkPackageMap, checkClassMap);
            }
        });
        dialog.toShow();
    }

    @Override
    public void showTipRecycleRevert(final String folderId, final LinkedHashMap<String, ClassRoomDetail> checkPackageMap,
                                     final LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        boolean yunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        String tipText = "恢复选中的课堂?";
        // Tip choice works like this. When isYunKeTangApp is false, any selected folder gives the
        // folder warning; with only classes selected, the class warning is shown only if
        // isHaveUnIngClass finds a match. When isYunKeTangApp is true, the default question stays.
        if (!yunKeTangApp) {
            if (checkPackageMap.size() > 0) {
                tipText = "若文件夹中有未上课的课堂,时间将会被抹除";
            } else {
                if (isHaveUnIngClass(checkClassMap)) {
                    tipText = "未上课的课堂,时间将会被抹除";
                }
            }
        }
        // This check runs last, so it overrides whichever text was chosen above.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            tipText = "是否确认恢复？";
        }
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(tipText);
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel("取消");
        dialog.setConfirm("恢复");
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                recycleRecover(folderId, checkPackageMap, checkClassMap);
            }
        });
        dialog.toShow();
    }

    /**
     * Returns true at the first selected classroom whose time status is not 4 while its consume
     * status is 4; an empty map yields false. A class with time status 1 and consume status 4
     * matches, and one with time status 4 never does.
     */
    private boolean isHaveUnIngClass(LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        for (Map.Entry<String, ClassRoomDetail> entry : checkClassMap.entrySet()) {
            ClassRoomDetail classRoomDetail = entry.getValue();
            boolean unIngTimeStatus = classRoomDetail.getTimeStatus() != 4;
            boolean consumeStatus = classRoomDetail.getClassroomConsumeStatus() == 4;
            if (unIngTimeStatus && consumeStatus) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showTipRecycleDelete(final String mFolderId, boolean isPackage, final LinkedHashMap<String, ClassRoomDetail> checkPackageMap,
                                     final LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        // Confirmation that ends in recycleDelete, which posts to the recycle clean path. The
        // message depends on isPackage, as in the other dialogs.
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(Utils.getString(isPackage ? R.string.str_delete_package_forever_tip : R.string.str_delete_class_forever));
        dialog.setTextSize(22);
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setConfirm(Utils.getString(R.string.str_delete));
        dialog.setCancel(Utils.getString(R.string.cancel));
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                recycleDelete(mFolderId, checkPackageMap, checkClassMap);
            }
        });
        dialog.toShow();
    }

    @Override
    public void recycleRecover(String fromFolderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classroomIds) {
        // Parameters here are HashMap, while the archive variants take LinkedHashMap. Both reach
        // the same helper, and the order of the joined ids follows each map's iteration order.
        doRealRecover(fromFolderId, folderIds, classroomIds, "/api/v2/recycle/teachers/%d/regain", "回收站--恢复数据");
    }

    @Override
    public void archiveRecover(String fromFolderId, LinkedHashMap<String, ClassRoomDetail> folderIds, LinkedHashMap<String, ClassRoomDetail> classroomIds) {
        doRealRecover(fromFolderId, folderIds, classroomIds, "/api/v2/archive/teachers/%d/regain",
                "归档--恢复数据");
    }

    @Override
    public void recycleDelete(String fromFolderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classroomIds) {
        // Recycle-bin delete posts to the clean path. archiveDelete below reuses doRealDelete but
        // posts to a moveToRecycle path instead.
        doRealDelete(fromFolderId, folderIds, classroomIds, "/api/v2/recycle/teachers/%d/clean", "回收站--彻底删除数据");
    }

    @Override
    public void archiveDelete(String fromFolderId, LinkedHashMap<String, ClassRoomDetail> folderIds, LinkedHashMap<String, ClassRoomDetail> classroomIds) {
        doRealDelete(fromFolderId, folderIds, classroomIds, "/api/v2/archive/teachers/%d/moveToRecycle"
                , "归档--删除数据:");
    }

    /**
     * urlPath must hold exactly one %d for the user id, and Locale.ROOT keeps the formatted digits
     * ASCII. For lastOffset 40 the query is ?offset=40&size=20. Whether lastOffset is 0 is passed
     * to the view as the first-page flag on success and on every failure path.
     */
    private void doRealRequestList(final int lastOffset, String urlPath, final String tip) {
        String url = String.format(Locale.ROOT, urlPath, ClassRoomConfig.getInstance().getUserId());
        String offsetStr = "?offset=" + lastOffset;
        String sizeStr = "&size=" + 20;
        url += offsetStr + sizeStr;
        HLog.d(TAG, tip + "url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<CommonResBean<RecycleBinDataBean>>() {
            @Override
            public void successCallBack(CommonResBean<RecycleBinDataBean> httpResBean) {
                if (null != mView) {
                    RecycleBinDataBean data = httpResBean.getData();
                    // A non-200 code and a 200 with null data are handled alike: toast the server
                    // message and report failure with the first-page flag.
                    if (200 == httpResBean.getCode()) {
                        if (null != data) {
                            mView.onGetListCallBack(data.getPage(), 0 == lastOffset);
                        } else {
                            ToastUtils.showLongSafe(httpResBean.getMsg());
                            mView.onGetListFailed(0 == lastOffset);
                        }
                    } else {
                        ToastUtils.showLongSafe(httpResBean.getMsg());
                        mView.onGetListFailed(0 == lastOffset);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                HLog.d(TAG, tip + "失败,code=" + code + ",msg=" + errorMsg);
                if (null != mView) {
                    ToastUtils.showLongSafe(errorMsg);
                    mView.onGetListFailed(0 == lastOffset);
                }
            }
        });
    }

    /**
     * A slash is added before the query. For user 7, type 3, offset 0 and folder f1 the URL
     * becomes /api/v2/teachers/7/classrooms/?type=3&offset=0&folderId=f1&size=20.
     */
    private void getClassListWithFolderId(final int lastOffset, String folderId, int packageType, final String tips, boolean rulePlayTime) {
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms", ClassRoomConfig.getInstance().getUserId()) + "/";
        String type = "?type=" + packageType;
        String offset = "&offset=" + lastOffset;
        String length = "&folderId=" + folderId;
        String ruleInfo = "&size=" + 20;
        url += type + offset + length + ruleInfo;
        // When rulePlayTime is false, no order parameter is sent at all.
        if (rulePlayTime) {
            url += "&order=6";
        }
        HLog.d(TAG, tips + "url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<CommonResBean<RecycleBinDataBean>>() {
            @Override
            public void successCallBack(CommonResBean<RecycleBinDataBean> httpResBean) {
                if (null != mView) {
                    if (200 == httpResBean.getCode()) {
                        RecycleBinDataBean data = httpResBean.getData();
                        if (null != data) {
                            mView.onGetListCallBack(data.getPage(), 0 == lastOffset);
                        } else {
                            // Errors here go through HttpCallBackHandleHelper instead of a plain
                            // toast. A null payload is reported with the 200 code and the fixed
                            // text "data is null".
                            HttpCallBackHandleHelper.getInstance().showErrorToast(httpResBean.getCode(), "data is null");
                            mView.onGetListFailed(0 == lastOffset);
                        }
                    } else {
                        HttpCallBackHandleHelper.getInstance().showErrorToast(httpResBean.getCode(), httpResBean.getMsg());
                        mView.onGetListFailed(0 == lastOffset);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                HLog.d(TAG, tips + "失败,code=" + code + ",msg=" + errorMsg);
                // Unlike the other list requests, the error toast appears even when mView is null;
                // only the view callback is guarded.
                HttpCallBackHandleHelper.getInstance().showErrorToast(code, errorMsg);
                if (null != mView) {
                    mView.onGetListFailed(0 == lastOffset);
                }
            }
        });
    }

    /**
     * Both selection maps become comma-joined id strings, posted as folderIds and classroomIds. On
     * success the view receives those strings, the classroom selection map, the ids the server
     * returned and the server message.
     */
    private void doRealRecover(final String fromFolderId, HashMap<String, ClassRoomDetail> folderDataMap,
                               HashMap<String, ClassRoomDetail> classDataMap, String urlPath, final String tip) {
        String folderIds = getIds(folderDataMap, true);
        String classIds = getIds(classDataMap, false);
        String url = String.format(Locale.ROOT, urlPath, ClassRoomConfig.getInstance().getUserId());
        HashMap<String, Object> map = new HashMap<>();
        map.put("folderIds", folderIds);
        map.put("classroomIds", classIds);
        HLog.d(TAG, tip + "url=" + url);
        // Progress is shown before sending. hideProgress is called in this helper only on non-200
        // replies and transport failures, so on a 200 reply the dialog is still showing when
        // recoverDataSuccess runs.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, map,
                new BaseRequestCallBack<CommonResBean<OperationClassResponseBean>>() {
            @Override
            public void successCallBack(CommonResBean<OperationClassResponseBean> httpResBean) {
                HLog.d(TAG, tip + "数据=" + GsonUtil.toJsonStr(httpResBean));
                if (null != mView && null != httpResBean) {
                    if (200 == httpResBean.getCode()) {
                        OperationClassResponseBean data = httpResBean.getData();
                        ArrayList<String> recoverClassroomIds = null;
                        ArrayList<String> recoverFolderIds = null;
                        // The returned id lists stay null when the reply has no data, so
                        // recoverDataSuccess can receive null for both lists.
                        if (data != null) {
                            recoverClassroomIds = data.getClassroomIds();
                            recoverFolderIds = data.getFolderIds();
                        }
                        mView.recoverDataSuccess(fromFolderId, folderIds, classIds, classDataMap, recoverClassroomIds,
                                recoverFolderIds, httpResBean.getMsg());
                    } else {
                        CommonDialogHelper.getInstance().hideProgress();
                        HttpCallBackHandleHelper.getInstance().showErrorToast(httpResBean.getCode(), httpResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                HLog.d(TAG, tip + "失败,code=" + code + ",msg=" + errorMsg);
                CommonDialogHelper.getInstance().hideProgress();
                HttpCallBackHandleHelper.getInstance().showErrorToast(code, errorMsg);
            }
        });
    }

    /**
     * Mirrors doRealRecover, using the clean or moveToRecycle path given by the caller.
     * deleteSuccessCallBack receives the requested id strings, the classroom map and the server's
     * id lists, which are null when no data comes back.
     */
    private void doRealDelete(final String fromFolderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classIds, String urlPath, String tip) {
        String folderListIds = getIds(folderIds, true);
        String classroomListIds = getIds(classIds, false);
        String url = String.format(Locale.ROOT, urlPath, ClassRoomConfig.getInstance().getUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("folderIds", folderListIds);
        params.put("classroomIds", classroomListIds);
        HLog.d(TAG, tip + "url:" + url);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, params,
                new BaseRequestCallBack<CommonResBean<OperationClassResponseBean>>() {
            @Override
            public void successCallBack(CommonResBean<OperationClassResponseBean> httpResBean) {
                HLog.d(TAG, tip + "数据=" + GsonUtil.toJsonStr(httpResBean));
                if (null != mView) {
                    if (200 == httpResBean.getCode()) {
                        OperationClassResponseBean data = httpResBean.getData();
                        ArrayList<String> deleteClassIds = null;
                        ArrayList<String> deleteFolderIds = null;
                        if (data != null) {
                            deleteClassIds = data.getClassroomIds();
                            deleteFolderIds = data.getFolderIds();
                        }
                        mView.deleteSuccessCallBack(fromFolderId, folderListIds, classroomListIds, classIds,
                                deleteClassIds, deleteFolderIds, httpResBean.getMsg());
                    } else {
                        // Progress is hidden only on the error paths here. On a 200 reply it is
                        // still showing when deleteSuccessCallBack is called.
                        CommonDialogHelper.getInstance().hideProgress();
                        HttpCallBackHandleHelper.getInstance().showErrorToast(httpResBean.getCode(), httpResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                HLog.d(TAG, tip + "失败,code=" + code + ",msg=" + errorMsg);
                CommonDialogHelper.getInstance().hideProgress();
                HttpCallBackHandleHelper.getInstance().showErrorToast(code, errorMsg);
            }
        });
    }

    @Override
    public void requestCleanRecycle() {
        // Sends a DELETE with no body to the empty path for the current user. Unlike doRealDelete,
        // progress is hidden first on both success and failure, and success only calls
        // cleanRecycleSuccess without passing any ids.
        String url = String.format(Locale.ROOT, "/api/v2/recycle/teachers/%d/empty", ClassRoomConfig.getInstance().getUserId());
        ZhLog.logNoToSave("回收站--清空回收站:" + url);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null,
                new BaseRequestCallBack<CommonResBean<OperationClassResponseBean>>() {
            @Override
            public void successCallBack(CommonResBean<OperationClassResponseBean> httpResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (null != mView) {
                    if (200 == httpResBean.getCode()) {
                        mView.cleanRecycleSuccess();
                    } else {
                        HttpCallBackHandleHelper.getInstance().showErrorToast(httpResBean.getCode(), httpResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                HttpCallBackHandleHelper.getInstance().showErrorToast(code, errorMsg);
            }
        });
    }

    /**
     * 处理数据,如果移动课堂成功，需要去课堂列表查询一遍，过滤掉已经移动成功的数据
     *
     * @param checkPackageMap 删除的mMoveFolderMap,
     * @param checkClassMap   删除的mMoveClassMap,
     * @param realDataList    后台返回的课堂列表
     */
    @Override
    public void checkData(HashMap<String, ClassRoomDetail> checkPackageMap, HashMap<String, ClassRoomDetail> checkClassMap, List<ClassRoomDetail> realDataList) {
        // result is shared by both passes, and each selected entry resets it to false before
        // scanning, so a match for one key never carries over to the next. realDataList is read
        // whenever a map is non-empty, so it must be non-null then; null or empty maps skip it
        // entirely.
        boolean result;
        //1、处理文件夹
        if (null != checkPackageMap && 0 != checkPackageMap.size()) {
            // Entries are removed through the iterator itself, which is how a HashMap can be
            // changed while walking it without a ConcurrentModificationException.
            Iterator<Map.Entry<String, ClassRoomDetail>> iterator = checkPackageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ClassRoomDetail> entry = iterator.next();
                String key = entry.getKey();
                //循环源数据对比，列表中没有相同ID的移除
                result = false;
                for (int i = 0; i < realDataList.size(); i++) {
                    ClassRoomDetail detail = realDataList.get(i);
                    // List items with an empty folderId are skipped, so they can never match. Keys
                    // are compared to folder ids by exact string equality.
                    if (!TextUtils.isEmpty(detail.getFolderId())) {
                        if (TextUtils.equals(detail.getFolderId(), key)) {
                            result = true;
                            break;
                        }
                    }
                }

                if (!result) {
                    iterator.remove();
                }
            }
        }
        //2、处理课堂
        if (null != checkClassMap && 0 != checkClassMap.size()) {
            // Classes use the same pruning, matching keys against classroomId. For example,
            // selected keys A and B checked against a list whose classroomIds are B and C leave
            // only B in checkClassMap; the maps change in place and nothing is returned.
            Iterator<Map.Entry<String, ClassRoomDetail>> classIt = checkClassMap.entrySet().iterator();
            while (classIt.hasNext()) {
                Map.Entry<String, ClassRoomDetail> entry = classIt.next();
                String key = entry.getKey();
                result = false;
                for (int i = 0; i < realDataList.size(); i++) {
                    ClassRoomDetail detail = realDataList.get(i);
                    if (!TextUtils.isEmpty(detail.getClassroomId())) {
                        if (TextUtils.equals(detail.getClassroomId(), key)) {
                            result = true;
                            break;
                        }
                    }
                }

                if (!result) {
                    classIt.remove();
                }
            }
        }
    }

    /**
     * 获取Folder/ClassId
     */
    private String getIds(HashMap<String, ClassRoomDetail> folderOrClass, boolean isFolder) {
        // Takes the folder or classroom id from each entry's value, not its key, and joins them
        // with commas in the map's iteration order. Entries with ids f1 and f2 give "f1,f2", and
        // an empty map returns the initial empty string.
        String ids = "";
        StringBuilder idsBuilder = new StringBuilder();
        for (Map.Entry<String, ClassRoomDetail> classRoomDetail : folderOrClass.entrySet()) {
            ClassRoomDetail detail = classRoomDetail.getValue();
            String id = isFolder ? detail.getFolderId() : detail.getClassroomId();
            idsBuilder.append(id).append(",");
        }
        // The length check keeps deleteCharAt from running on an empty builder, and it removes
        // only the single trailing comma.
        if (idsBuilder.length() > 0) {
            idsBuilder.deleteCharAt(idsBuilder.length() - 1);
            ids = idsBuilder.toString();
        }
        return ids;
    }

}
