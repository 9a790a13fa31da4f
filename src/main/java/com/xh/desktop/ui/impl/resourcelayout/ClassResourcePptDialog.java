/*
 * Dialog fragment listing the locally stored PPT resources read from ResourceInfoDaoHelper, above
 * two header rows. One header row opens a web view for downloading resources, and the other starts
 * an interactive courseware recording with no file. Each list row can either start a recording
 * with its downloaded file or open a preview. Every recording goes through enterImmediate, which
 * first requires the package CWP_MAKER_PACKAGE to be installed. When the
 * "notifi_doanload_resource_success" message arrives, the list and its empty hint are rebuilt from
 * the database.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourcePptFileAdapter;
import com.xh.microclass.RecordManager;
import com.xh.ppt.ui.impl.tea.TeaPreviewPptDisplayActivity;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import frame.toast.UnifiedToast;
import frame.utils.AppUtil;
import frame.utils.UuidUtil;

import java.util.List;

public class ClassResourcePptDialog extends BaseDialogFragment {
    /**
     * Checked in enterImmediate before any recording starts; if it is missing, only a toast is
     * shown.
     */
    public static final String CWP_MAKER_PACKAGE = "com.xuehai.cwpmaker";
    public static final String CWP_MAKER_CLASS = "com.xuehai.cwpmaker.MainActivity";

    private final static String COURSEWARE_TYPE_IMAGE = "PPT";
    private final static String COURSEWARE_TYPE_NONE = "NONE";
    private TextView emptyTv;

    private ImageView mCloseIv;
    private RecyclerView mPptRv;
    private ResourcePptFileAdapter mResourceDownLoadAdapter;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_resource_ppt_layout;
    }

    @Override
    protected void initView() {
        // findView has to come first, because initData uses mPptRv and emptyTv.
        findView();
        initData();
        initListener();
    }

    @Override
    protected void netWorkChange(boolean connected, int type) {

    }

    private void initData() {
        List<ResourceInfo> resourceInfoList = ResourceInfoDaoHelper.getInstance().getPPtResource();
        HeadPPtLayout headView = new HeadPPtLayout(Utils.getContext());
        headView.setDownloadView();
        // Header rows are added in order, so the download row sits above the recording row.
        headView.setOnLayoutClickListener(this::toDownloadResource);
        HeadPPtLayout immediatelyView = new HeadPPtLayout(Utils.getContext());
        immediatelyView.setDirectedRecordView();
        // The empty path makes enterImmediate pass 0 as its final argument instead of 8.
        immediatelyView.setOnLayoutClickListener(() -> enterImmediate(getActivity(), "", "交互课件"));

        mResourceDownLoadAdapter = new ResourcePptFileAdapter();
        mResourceDownLoadAdapter.setRecord(true);
        mResourceDownLoadAdapter.addHeaderView(headView);
        mResourceDownLoadAdapter.addHeaderView(immediatelyView);
        mResourceDownLoadAdapter.setSendPPTTaskListener(new ResourcePptFileAdapter.ISendPptTaskListener() {
            @Override
            public void sendPPTTask(ResourceInfo resourceInfo) {
                enterImmediate(getActivity(), resourceInfo.getDownloadFilePath(), "交互课件");
            }

            @Override
            public void previewPPt(ResourceInfo resourceInfo) {
                String downloadFilePath = resourceInfo.getDownloadFilePath();
                String suffixLocalPath = resourceInfo.getLocalPath();
                // The preview URL replaces the download path's extension with the local path; for
                // "x/lesson.pptx" and a local path "P" it becomes "x/lessonP".
                String stringWithoutSuffix = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."));
                String url = stringWithoutSuffix + suffixLocalPath;
                Log.d("url地址", "url: " + url);
                Bundle bundle = EnterPptDataHelper.getInstance().makeBundleData(url, true, "", 0, "", resourceInfo.getSourceId(), resourceInfo.getConvertStatus());
                TeaPreviewPptDisplayActivity.launcher(getContext(), TeaPreviewPptDisplayActivity.class, bundle);
            }
        });

        mResourceDownLoadAdapter.setNewData(resourceInfoList);
        mPptRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerViewDivider itemDecoration = new RecyclerViewDivider.Builder(Utils.getContext()).setOrientation(1).setStyle(3).setColorRes(R.color.color_E4E4E4).setSize(1.5f).build();
        mPptRv.addItemDecoration(itemDecoration);
        mPptRv.setAdapter(mResourceDownLoadAdapter);
        // The empty hint covers both a null and an empty list; the header rows still appear above
        // it.
        if (resourceInfoList == null || resourceInfoList.size() == 0) {
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    private void findView() {
        mCloseIv = (ImageView) generateFindViewById(R.id.iv_close);
        mPptRv = (RecyclerView) generateFindViewById(R.id.ppt_rv);
        emptyTv = (TextView) generateFindViewById(R.id.tv_pic_empty);

        // With outside touch and cancel disabled below, this button is the only way to close the
        // dialog apart from enterImmediate.
        mCloseIv.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    private void initListener() {
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    /**
     * 到下载资源
     */
    private void toDownloadResource() {
        //去下载管理界面
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        XHActivityUtil.startActivity(this, WebViewActivity.class);
    }

    @Override
    public void onMsgEvent(String msgAction, Object object) {
        super.onMsgEvent(msgAction, object);
        // The list is read again from the database rather than patched; the adapter null check
        // skips a message that arrives before initData has run.
        if (msgAction.equals("notifi_doanload_resource_success")) {
            //资源下载成功了
            ZhLog.log("接收到下载资源成功，开始下载资源");
            List<ResourceInfo> resourceInfoList = ResourceInfoDaoHelper.getInstance().getPPtResource();
            if (mResourceDownLoadAdapter != null) {
                mResourceDownLoadAdapter.setNewData(resourceInfoList);

                if (resourceInfoList == null || resourceInfoList.size() == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                } else {
                    emptyTv.setVisibility(View.GONE);
                }
            }
        }
    }

    private void enterImmediate(Activity activity, String path, String title) {

        // When the package is missing, the dialog stays open; otherwise the recording starts and
        // the dialog dismisses itself.
        if (!AppUtil.isAppInstalled(activity, CWP_MAKER_PACKAGE)) {
            UnifiedToast.showMsg("请先安装录课宝");
        } else {
            // The final argument is 0 for an empty path and 8 otherwise, and every call gets a
            // fresh UUID.
            RecordManager.getInstance().getRecordAssist().enterImmediate(activity, path, false, title, UuidUtil.genUUID(), ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition(),
                    "", 1, 0L, 0, TextUtils.isEmpty(path) ? 0 : 8);
            dismissAllowingStateLoss();
        }
    }

}
