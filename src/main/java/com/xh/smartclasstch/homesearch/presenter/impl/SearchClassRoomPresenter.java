/*
 * Mediates between the search screen and SearchClassRoomModel. It URL-encodes the keyword,
 * forwards search and join requests, and passes each model callback to the view after hiding the
 * view's progress indicator. The constructor creates the model with this presenter as its
 * listener, so results come back here asynchronously. Other methods update the view's classroom
 * adapter (school mode and single classrooms) and build a text-plus-icon span. They also wrap
 * shared helpers that check a classroom's status or a task resource's download state, starting a
 * download when the resource is missing.
 */
package com.xh.smartclasstch.homesearch.presenter.impl;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.xh.business_module.autodownload.MyResourceHelper;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.VerticalImageSpan;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.XHApplication;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.homesearch.model.ISearchClassRoomModel;
import com.xh.smartclasstch.homesearch.model.impl.SearchClassRoomModel;
import com.xh.smartclasstch.homesearch.presenter.ISearchClassRoomPresenter;
import com.xh.smartclasstch.homesearch.ui.ISearchClassRoomView;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchClassRoomPresenter extends XhBasePresenter<ISearchClassRoomView> implements ISearchClassRoomPresenter {

    private ISearchClassRoomModel searchClassRoomModel;
    /**
     * Held from the constructor and used for all view calls; the mViewIsNull guards check the
     * inherited mView instead.
     */
    private ISearchClassRoomView searchClassRoomView;

    public SearchClassRoomPresenter(ISearchClassRoomView view) {
        this.searchClassRoomView = view;
        searchClassRoomModel = new SearchClassRoomModel(this);
    }


    @Override
    public void searchClassRoom(boolean isSearchClassRoom, int type, String keyword, long createStartTime, long createEndTime, String classrooms) {
        try {
            // Encoding must happen here because the model pastes the keyword straight into the
            // query string. For example, a space becomes + and non-ASCII characters become %XX
            // byte escapes. If encoding fails, the raw keyword is sent.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        searchClassRoomModel.searchClassRoom(isSearchClassRoom, type, keyword, createStartTime, createEndTime, classrooms);
    }

    @Override
    public void callBackSearchList(ArrayList<ClassRoomDetail> classRoomDetailList) {
        // Every search outcome, success or error, clears executeTag and hides progress before
        // forwarding, so the screen leaves its loading state either way.
        executeTag = false;
        searchClassRoomView.hideProgress();
        searchClassRoomView.callBackSearchList(classRoomDetailList);
    }

    @Override
    public void callBackSearchTask(List<SearchTaskResponse.Data.PageDTO> pageDTOList) {
        executeTag = false;
        searchClassRoomView.hideProgress();
        searchClassRoomView.callBackTaskList(pageDTOList);
    }

    @Override
    public void callBackHasError(int code, String errorMsg) {
        executeTag = false;
        searchClassRoomView.hideProgress();
        searchClassRoomView.callBackHasError(code, errorMsg);
    }

    @Override
    public void updateClassListSchoolMode(Object object) {
        if (mViewIsNull() == true) {
            return;
        }
        // The event payload must be an UpdateSchoolModeBean; any other type fails this cast.
        UpdateSchoolModeBean updateSchoolModeBean = (UpdateSchoolModeBean) object;
        ClassRoomAdapter classRoomAdapter = searchClassRoomView.getClassRoomAdapter();
        classRoomAdapter.updateSchoolMode(updateSchoolModeBean);
    }

    public void refreshSingleClassRoom(Object object) {
        if (mViewIsNull() == true) {
            return;
        }
        if (object == null) {
            return;
        }
        ClassRoomDetail classRoomDetail = (ClassRoomDetail) object;
        ClassRoomAdapter mClassRoomAdpater = searchClassRoomView.getClassRoomAdapter();
        if (mClassRoomAdpater != null) {
            // The adapter's clock is set from the server time carried by this classroom before the
            // row is updated, so the update uses that time.
            mClassRoomAdpater.setCurrentTimeMillions(classRoomDetail.getCurrentSystemTime());
            mClassRoomAdpater.updateClassRoom(classRoomDetail, false);
        }
    }


    public SpannableString getImageSpannableImage(String mSpan, int dRawable, int color) {
        // A trailing space is added to hold the image. Example: mSpan "Math" gives "Math " (length
        // 5); the icon covers index 4 to 5, and the color covers 0 to 4, the original text only.
        String spanStr = mSpan + " ";
        SpannableString spanImage = new SpannableString(spanStr);
        Drawable drawableImage = XHApplication.getXhBaseApplication().getResources().getDrawable(dRawable);
        int imageWidth = drawableImage.getIntrinsicWidth();
        int imageHeight = drawableImage.getIntrinsicHeight();
        // The drawable gets its intrinsic size as bounds so that the span has a size to draw it
        // at.
        drawableImage.setBounds(0, 0, imageWidth, imageHeight);
        spanImage.setSpan(new VerticalImageSpan(drawableImage), spanStr.length() - 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spanImage.setSpan(foregroundColorSpan, 0, mSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanImage;
    }

    ///加入班群
    @Override
    public void joinClass(ArrayList<ApplyClassBean> applyClasses, ClassRoomDetail classRoom) {
        searchClassRoomModel.joinClass(applyClasses, classRoom);
    }

    @Override
    public void joinSuccess(ClassRoomDetail classRoom) {
        // Progress is hidden and the view told only when a view is attached; otherwise the result
        // is dropped.
        if (mViewIsNull() == false) {
            CommonDialogHelper.getInstance().hideProgress();
            searchClassRoomView.joinSuccess(classRoom);
        }
    }

    private boolean executeTag = false;

    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void checkClassroomStatus(String classroomId, RefreshSingleClassRoomHelper.ICheckClassStatus callback) {
        // The shared helper receives 0 for both the check type and the reference time.
        int checkType = 0;
        int mCurrentTimeMillions = 0;

        RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(classroomId, checkType, mCurrentTimeMillions, new RefreshSingleClassRoomHelper.ICheckClassRoomListener() {
            @Override
            public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {
                if (callback != null) {
                    callback.checkDone(classRoomDetail);
                }
            }

            @Override
            public void checkClassRoomHasError(int code, String msg) {
                // Errors are only shown as a toast; the caller's callback is not invoked in that
                // case.
                ToastUtils.showShortSafe("code:" + code + " msg:" + msg);
            }
        });
    }

    @Override
    public void checkPptHasDownLoad(SearchTaskResponse.Data.PageDTO pageDTO, RefreshSingleClassRoomHelper.ICheckDownloadStatus callback) {
        //部分音频文件存在SourceId没有存入到本地数据库的情况
        if (pageDTO.getItemType() == 4 && TextUtils.isEmpty(pageDTO.getSourceId())) {
            // The id is derived from the content, so the database lookup below has a key to use.
            pageDTO.setSourceId(MyResourceHelper.mockAudioSourceId(pageDTO.getContent()));
        }
        //部分文档资源存在sourceId相同、但版本不一样的情况，需要特殊处理：发现低版本文件，则删除重新下载
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(pageDTO.getSourceId());
        // A cached record whose file ends in .doc or .docx is deleted from the database before the
        // existence check runs.
        if (resourceInfo != null) {
            String downloadFilePath = resourceInfo.getDownloadFilePath();
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(pageDTO.getSourceId());
            }
        }
        //开始下载没有下载的资源
        ResourceHelper.getInstance().checkResourceExit(pageDTO, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo mResourceInfo) {
                // true means the resource is already present locally.
                if (callback != null) {
                    callback.check(true);
                }
            }

            @Override
            public void resourceNotExists() {
                ZhLog.log("资源不存在.............");
                // The caller hears false first, and then the download service is started for this
                // task.
                if (callback != null) {
                    callback.check(false);
                }
                //启动下载文档
                StartServiceHelper.getInstance().startDownLoadPptService(pageDTO, true, false, false);
            }
        });
    }
}
