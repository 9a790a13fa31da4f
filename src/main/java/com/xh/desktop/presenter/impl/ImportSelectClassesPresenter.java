/*
 * Loads classrooms to pick for import, page by page in pages of PAGE_SIZE, through one of two
 * backends. One is a keyword search through CloudBeanReqManager, the other a GET on the teacher's
 * classroom list. Both share the pageIndex counter: changing the keyword or subject filter resets
 * it to 0, and each successful page raises it by one. A repeated searchClasses call therefore
 * fetches the next page. Every result reaches the view with a first-page flag (pageIndex still 0)
 * and a last-page flag (fewer than PAGE_SIZE items).
 */
package com.xh.desktop.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.desktop.presenter.IImportSelectClassesPresenter;
import com.xh.desktop.ui.IImportSelectClassesView;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;
import java.util.Locale;

public class ImportSelectClassesPresenter extends XhBasePresenter<IImportSelectClassesView> implements IImportSelectClassesPresenter {

    private static final int PAGE_SIZE = 20;
    /**
     * The index is zero-based, and only a successful response advances it. A failed load is
     * therefore retried at the same page by the next call.
     */
    private int pageIndex;
    private List<Integer> subjectIds;
    private String folderId;
    private String searchKeyWord;

    private void increasePageIndex() {
        pageIndex++;
    }

    private void resetPageIndex() {
        pageIndex = 0;
    }

    private int getPageIndex() {
        return pageIndex;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public void updateSearchKeyWord(String searchKeyWord) {
        // An empty or null keyword is ignored entirely, so the previous keyword, page and results
        // stay.
        if(TextUtils.isEmpty(searchKeyWord)){
            return;
        }
        this.searchKeyWord = searchKeyWord;
        resetPageIndex();
        searchClasses();
    }

    @Override
    public void updateSearchConditions(List<Integer> subjectIdList) {
        this.subjectIds = subjectIdList;
        // The reset comes before the view check. With no view, the page is still reset but nothing
        // is requested.
        resetPageIndex();
        if (mView == null) {
            return;
        }
        mView.showProgress("");
        searchClasses();
    }

    @Override
    public void searchClasses() {
        // The view decides the mode. With no view attached, the subject-list request below runs.
        if(mView != null && mView.isKeyWordSearchMode()){
            searchClassesWidthKeyWord();
        }else{
            String subjectIdStr = null;
            // Only the first selected subject is sent. With none selected, the subject parameter
            // stays null.
            if (subjectIds != null && !subjectIds.isEmpty()) {
                subjectIdStr = String.valueOf(subjectIds.get(0));
            }
            int userId = ClassRoomConfig.getInstance().getUserId();
            String urlParam = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/", userId);
            ClassListRequestBean requestParam = new ClassListRequestBean();
            // The offset comes from the page; for example, page 2 gives 2 * 20 = 40.
            requestParam.setOffset(pageIndex * PAGE_SIZE);
            requestParam.setSize(PAGE_SIZE);
            requestParam.setType(1);
            requestParam.setOrder(1);
            // The current classroom is excluded from the requested list.
            requestParam.setFilterClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            requestParam.setFolderId(folderId);
            requestParam.setSubject(subjectIdStr);
            requestParam.setShowArchive(true);
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, urlParam, requestParam, new BaseRequestCallBack<ClassRoomListResponseBean>() {
                @Override
                public void successCallBack(ClassRoomListResponseBean object) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgress();
                    // Any code other than 200 counts as a failure and leaves pageIndex unchanged.
                    if (object.getCode() == 200) {
                        // A page of 20 items does not count as the last one, while a page of 7
                        // does. So a final page of exactly 20 leaves the load open for one more
                        // request.
                        boolean isLoadFinish = object.getData().getPage().size() < PAGE_SIZE;
                        // pageIndex is read before increasePageIndex runs, so the first page
                        // reports true.
                        mView.onSearchClassBack(object, pageIndex == 0, isLoadFinish);
                        increasePageIndex();
                    } else {
                        mView.onSearchClassFailed();
                    }
                }

                @Override
                public void failedCallBack(int errorCode, String errorMsg) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgress();
                    mView.onSearchClassFailed();
                }
            });
        }
    }

    private void searchClassesWidthKeyWord(){
        // The value stays -1 when no subject is selected; otherwise only the first id is used.
        int subjectIdInt = -1;
        if (subjectIds != null && !subjectIds.isEmpty()) {
            subjectIdInt = subjectIds.get(0);
        }
        // This call receives the page index itself, not an offset as in the other path.
        CloudBeanReqManager.getInstance().searchClassRoom(null, subjectIdInt, getPageIndex(), PAGE_SIZE, searchKeyWord, true, false, new CloudBeanReqManager.CloudBeanCallBack<ClassRoomListResponseBean>() {
            @Override
            public void onSuccess(ClassRoomListResponseBean data) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // No response code is checked on this path, so every onSuccess counts as a page
                // and advances the index.
                boolean isLoadFinish = data.getData().getPage().size() < PAGE_SIZE;
                mView.onSearchClassBack(data, pageIndex == 0, isLoadFinish);
                increasePageIndex();
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.onSearchClassFailed();
            }
        });
    }
}
