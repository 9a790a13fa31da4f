/*
 * Holds stateless static requests for the current teacher's folders: a paged folder list, creating
 * a folder, and moving classrooms into one. Each builds its address from foldersUrl, sends it
 * through HttpBusinessBaseReq, and calls one listener method per answer, onSuccess or onFailed.
 * Success needs code 200, and the list and create calls also need data in the response, or they
 * report failure with the server's code. Listeners must not be null, as they are called directly.
 */
package com.xh.smartclasstch.homepage.task;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.stu.bean.result.CommonResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Folder (班级包) requests of the home page: list, create, move classrooms in.
 */
public class PackageTask {

    private static final String TAG = "PackageTask";

    /**
     * For user 42 this gives /api/v3/teachers/42/folders; the other addresses extend it.
     */
    private static String foldersUrl() {
        return String.format(Locale.ROOT, "/api/v3/teachers/%d/folders", ClassRoomConfig.getInstance().getUserId());
    }

    /**
     * @param forMove true when the list is a move target: folders made by the course center are
     *                left out, since classrooms can't be moved into them
     * @param page    page index from 0
     */
    public static void getPackageList(boolean forMove, final int page, int pageSize, final OnGetPackagesListener listener) {
        // Page 0, size 20 and forMove true give .../folders?page=0&size=20&forMove=true.
        String url = foldersUrl() + "?page=" + page + "&size=" + pageSize + "&forMove=" + forMove;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<FolderListResBean>() {
                    @Override
                    public void successCallBack(FolderListResBean bean) {
                        if (bean.getCode() == 200 && bean.data != null) {
                            // pageIndex is compared as a 0-based index against pageCount. Index 2
                            // of 3 pages gives 3 >= 3, the last page, and a pageCount of 0 also
                            // marks page 0 as last.
                            boolean isLast = bean.data.pageIndex + 1 >= bean.data.pageCount;
                            // isFirstPage comes from the page that was asked for, not from the
                            // server's pageIndex, and it is passed on failure too.
                            listener.onSuccess(page == 0, isLast, bean.data.page, bean.data.defaultName);
                        } else {
                            listener.onFailed(page == 0, bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "文件夹列表获取失败 code=" + code + " msg=" + msg);
                        listener.onFailed(page == 0, code, msg);
                    }
                });
    }

    public static void createPackage(String packageName, final OnCreatePackagesListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("folderName", packageName);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, foldersUrl(), body,
                new BaseRequestCallBack<CommonResBean<ClassRoomDetail>>() {
                    @Override
                    public void successCallBack(CommonResBean<ClassRoomDetail> bean) {
                        // A 200 without a folder in data is reported as a failure with that code.
                        if (bean.getCode() == 200 && bean.getData() != null) {
                            listener.onSuccess(bean.getData());
                        } else {
                            listener.onFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * Moves the classrooms into a folder; toFolderId "root" moves them out of any folder.
     */
    public static void moveClass(final String toFolderId, final HashMap<String, ClassRoomDetail> moveClassMap,
                                 final OnMoveSuccessListener listener) {
        // The ids come from the map's keys, and HashMap keeps no order, so their order in the
        // string is not fixed. An empty map gives an empty string.
        final String classroomIds = TextUtils.join(",", new ArrayList<>(moveClassMap.keySet()));
        Map<String, Object> body = new HashMap<>();
        body.put("classroomIds", classroomIds);
        // For example, target root gives .../folders/root/classrooms.
        String url = foldersUrl() + "/" + toFolderId + "/classrooms";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        if (bean.getCode() == 200) {
                            // The same id string and map go back, so the caller gets what was sent
                            // without keeping it itself.
                            listener.onSuccess(toFolderId, classroomIds, moveClassMap);
                        } else {
                            listener.onFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    public interface OnGetPackagesListener {
        /**
         * @param defaultName the server's suggestion for a new folder's name
         */
        void onSuccess(boolean isFirstPage, boolean isLast, List<ClassRoomDetail> packageList, String defaultName);

        void onFailed(boolean isFirstPage, int code, String msg);
    }

    public interface OnCreatePackagesListener {
        void onSuccess(ClassRoomDetail folder);

        void onFailed(int code, String msg);
    }

    public interface OnMoveSuccessListener {
        /**
         * @param classroomIds the moved classrooms' ids, comma separated
         */
        void onSuccess(String toFolderId, String classroomIds, HashMap<String, ClassRoomDetail> moveMap);

        void onFailed(int code, String msg);
    }

    /** One page of folders. */
    public static class FolderListResBean extends BaseResBean {
        /**
         * Read directly by getPackageList; the outer class may access private members of its
         * nested classes.
         */
        private FolderPage data;
    }

    /**
     * The fields have no setters; getPackageList reads them in place.
     */
    static class FolderPage {
        private ArrayList<ClassRoomDetail> page;
        private int pageIndex;
        private int pageCount;
        private String defaultName;
    }
}
