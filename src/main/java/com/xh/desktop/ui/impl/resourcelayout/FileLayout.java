/*
 * Builds a panel that lists downloaded resources and sends a chosen one to the classroom as a
 * task. getContentView must be called first: it inflates the layout, binds views, wires the
 * adapter and listeners, then loads the list on a background task whose result fills the adapter
 * and the empty view. A send from the adapter goes through createResourceTask, which checks that
 * the local file still exists and then builds a request by resource type, or branches to the image
 * path. That path either sends the URL directly or converts and uploads the image before creating
 * the task. A delete asks for confirmation, then removes the database row and local files off the
 * main thread.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.comm.utils.ImageTaskCreateHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilePathCheckToos;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourceFileAdapter;
import com.xh.requestbean.CreateResRequestBean;
import com.xh.smartclasstch.R;
import com.xh.stu.bean.request.AudioBean;
import com.xh.stu.bean.request.CreateAudioReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.manager.MediaPlayerManager;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Keeps one inflated view and its bound widgets; the type chosen at construction decides which
 * query fills the list.
 */
public class FileLayout {

    private static final String TAG = "FileLayout";
    private ResourceInfoDaoHelper resourceInfoDaoHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvFileResource;
    private ResourceFileAdapter mResourceDownLoadAdapter;
    private LinearLayout llDownloadBtn;
    private Context mContext;

    private RelativeLayout rlEmpty;
    private LinearLayout llDownloadBtnEmpty;

    //0：显示所有资源;其他：显示本课资源
    private int type;
    private OnFileListener onFileListener;
    private View contentView;

    /**
     * Leaves type at 0, so the list shows every stored resource rather than only the course's.
     */
    public FileLayout() {
        resourceInfoDaoHelper = ResourceInfoDaoHelper.getInstance();
        imageLists = new ArrayList<>();
    }

    /**
     * Any nonzero type makes getAllResource query the course resources instead of all resources.
     */
    public FileLayout(int type) {
        resourceInfoDaoHelper = ResourceInfoDaoHelper.getInstance();
        imageLists = new ArrayList<>();
        this.type = type;
    }

    /**
     * Call this before getAllResource or deleteResource, because their results write to the
     * adapter and views that are only assigned here; each call inflates a new view and rebinds
     * every field to it.
     */
    public View getContentView(Context context) {
        mContext = context;
        // Inflated with a null parent, so the caller decides where the returned view is attached.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_resource_file_layout, null);
        // findView must run first because initView and initListener use the views it looks up, and
        // initData runs last so the adapter exists when the load result arrives.
        findView();
        initView();
        initListener();
        initData();
        return contentView;
    }

    private void findView() {
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        rvFileResource = contentView.findViewById(R.id.rv_file_resource);
        llDownloadBtn = contentView.findViewById(R.id.ll_download_btn);
        rlEmpty = contentView.findViewById(R.id.rl_empty);
        llDownloadBtnEmpty = contentView.findViewById(R.id.ll_download_btn_empty);
    }

    private void initView() {
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(Utils.getContext())
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_E4E4E4)
                .setSize(1.5f)
                .build();
        mResourceDownLoadAdapter = new ResourceFileAdapter();
        // The adapter reports row actions here: a send goes to createResourceTask with the row's
        // edit flag, and a delete first asks for confirmation.
        mResourceDownLoadAdapter.setSendPPTTaskListener(new ResourceFileAdapter.ISendPptTaskListener() {
            @Override
            public void sendPPTTask(ResourceInfo resourceInfo ,boolean showEdit) {
                createResourceTask(resourceInfo, showEdit);
            }

            @Override
            public void deletePpt(ResourceInfo resourceInfo) {
                CommonNewInstanceDialogHelper.getInstance()
                        .setTitle("删除资源")
                        .setSecButtonText(mContext.getResources().getString(R.string.sure_value))
                        .setMsgContent(mContext.getResources().getString(R.string.del_res_sure))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                //未处理
                            }

                            @Override
                            public void secButtonClick() {
                                // Only this button deletes; the other button leaves the resource
                                // as it is.
                                deleteResource(resourceInfo);
                            }
                        }).show();
            }

        });

        rvFileResource.setLayoutManager(new LinearLayoutManager(mContext));
        rvFileResource.setAdapter(mResourceDownLoadAdapter);
        rvFileResource.addItemDecoration(divider);


    }

    private void initListener() {
        // Pull-to-refresh reloads through the same path as the first load, and that path also
        // stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(this::getAllResource);
        llDownloadBtn.setOnClickListener(v -> {
            toDownloadResource();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llDownloadBtnEmpty.setOnClickListener(v -> {
            toDownloadResource();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void toDownloadResource() {
        // Taps that the quick-click helper intercepts, and taps made while offline, are dropped
        // without opening the page.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        XHActivityUtil.startActivity(mContext, WebViewActivity.class);
    }

    private void initData() {
        getAllResource();
    }


    /**
     * Runs the query in call() off the main thread and applies it in onResult; the type field set
     * at construction picks the query.
     */
    public void getAllResource() {
        HLog.d(TAG, "getAllResource: ");
        new AbstractRxAsyncTask<ArrayList<ResourceInfo>>() {
            @Override
            protected ArrayList<ResourceInfo> call() {
                if (type == 0) {
                    return resourceInfoDaoHelper.getAllResource();
                } else {
                    return resourceInfoDaoHelper.getCourseResource();
                }
            }

            @Override
            protected void onResult(ArrayList<ResourceInfo> list) {
                // Stops the spinner whether the load came from a swipe or from another caller.
                swipeRefreshLayout.setRefreshing(false);
                // Replaces the whole list, so rows removed from the database since the last load
                // disappear.
                mResourceDownLoadAdapter.setNewData(list);
                // Must follow setNewData because it reads the adapter's new item count.
                setResourceEmptyView();
            }
        }.execute();
    }

    private void setResourceEmptyView() {
        boolean isEmpty = mResourceDownLoadAdapter.getItemCount() == 0;
        // Passes true to ViewUtil for rlEmpty only when the adapter holds zero items.
        ViewUtil.setShowOnlyView(isEmpty, rlEmpty);
    }

    /**
     * 创建资源任务
     *
     * @param info
     * @param showEdit
     */
    public void createResourceTask(ResourceInfo info , boolean showEdit) {
        // The path must point to a file on disk; otherwise the stored row is stale and is dropped
        // before any request is built.
        String downloadFilePath = info.getDownloadFilePath();
        HLog.d(TAG, "createResourceTask: downloadfilepath=" + downloadFilePath);
        File file = new File(downloadFilePath);
        // When the local file is missing, the row is deleted by source id, the user is told to
        // download again, and the list reloads so the row vanishes.
        if (!file.exists()) {
            resourceInfoDaoHelper.deleteResourceById(info.getSourceId());
            ToastUtils.showShort("该资源本地文件已删除,请重新下载该资源");
            HLog.d(TAG, "createResourceTask: 该资源本地文件已删除,请重新下载该资源");
            getAllResource();
            return;
        }
        // Type 7 resources leave here for createPicTask, the only place that reads showEdit.
        if (info.getType() == 7) {
            createPicTask(info,showEdit);
            return;
        }
        // The common request carries the classroom, desktop and user ids plus the resource's name,
        // source id and type; the branches below add the URL field and pick the task type.
        CreateResRequestBean bean = new CreateResRequestBean();
        bean.setClassroomId(ClassRoomConfig.getInstance().
                getClassRoomId());
        bean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        bean.setFileName(info.getName());
        bean.setSourceId(info.getSourceId());
        bean.setToolType(info.getType());
        bean.setUserId(ClassRoomConfig.getInstance().getUserId());
        // Maps the resource type to a task type: type 5 sets zipUrl and task 8, type 3 sets cwpUrl
        // with type 1 and task 10, type 6 gives task 11, type 8 gives 14, and type 1 gives 24. Any
        // other type leaves taskType at 0 and sets no URL.
        int taskType = 0;
        if (info.getType() == 5) {
            bean.setZipUrl(info.getZipUrl());
            taskType = 8;
        } else if (info.getType() == 3) {
            bean.setCwpUrl(info.getZipUrl());
            bean.setType(1);
            taskType = 10;
        } else if (info.getType() == 6) {
            bean.setFileUrl(info.getZipUrl());
            taskType = 11;
        } else if (info.getType() == 8) {
            bean.setFileUrl(info.getZipUrl());
            taskType = 14;
        } else if (info.getType() == 2) {
            bean.setFileUrl(info.getZipUrl());

            //音频加上时长
            int mediaPlayerDuration = getMediaPlayerDuration(info.getDownloadFilePath());
            // Audio uses its own request, built with the prepare-classroom desktop id and one
            // AudioBean holding the URL and the measured duration. It returns before the shared
            // send below.
            CreateAudioReqBean createAudioReqBean = new CreateAudioReqBean(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), new AudioBean[]{new AudioBean(info.getZipUrl(), 0, mediaPlayerDuration, "")}, info.getName());
            taskType = 4;
            // Shown before the request and hidden in both the success and the failure callbacks.
            CommonDialogHelper.getInstance().showProgress();
            CreateTaskHelper.getInstance().createTask(taskType, createAudioReqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
                @Override
                public void createTaskSuccess(TaskDetail data) {
                    ToastUtils.showShort("发送成功");
                    if (onFileListener != null) onFileListener.onDismiss();
                    CommonDialogHelper.getInstance().hideProgress();
                }

                @Override
                public void createTaskFailed(int code, String msg) {
                    ToastUtils.showShort(code + msg);
                    CommonDialogHelper.getInstance().hideProgress();
                }
            });
            return;
        } else if (info.getType() == 1) {
            bean.setFileUrl(info.getZipUrl());
            taskType = 24;
        }
        // Shared send for every type other than image and audio. Success shows a toast and
        // notifies the listener. Failure shows the code joined to the message, so code 500 with
        // "err" shows "500err".
        CommonDialogHelper.getInstance().showProgress();
        CreateTaskHelper.getInstance().createTask(taskType, bean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail data) {
                ToastUtils.showShort("发送成功");
                if (onFileListener != null) onFileListener.onDismiss();
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                ToastUtils.showShort(code + msg);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }


    /**
     * 创建图片任务
     *
     * @param info
     * @param showEdit
     */
    private void createPicTask(ResourceInfo info,boolean showEdit) {
        // With showEdit, the remote URL is sent as a one-entry material list under task type 27.
        // Without it, convertBitmap converts and uploads the image first and sends it under task
        // type 2.
        try {
            String zipUrl = info.getZipUrl();
            // An empty URL stops before the progress dialog is shown, so nothing needs hiding.
            if (TextUtils.isEmpty(zipUrl)) {
                ToastUtils.showShort("图片地址为空");
                HLog.d(TAG, "图片地址为空");
                return;
            }
            // From here the dialog is hidden by createImageTask's callbacks or by convertBitmap's
            // failure handlers.
            CommonDialogHelper.getInstance().showProgress();
            if(showEdit){
                ArrayList<MaterialInfoDetailEntity> materialInfoDetails = new ArrayList<>();
                MaterialInfoDetailEntity entity = new MaterialInfoDetailEntity();
                entity.setImageUrl(zipUrl);
                entity.setIndex(0);
                materialInfoDetails.add(entity);
                ImageCreateReqBean imageBean = new ImageCreateReqBean(materialInfoDetails);
                if (!TextUtils.isEmpty(info.getName())) {
                    imageBean.setName(info.getName());
                }
                createImageTask(27,imageBean);
            }else {
                convertBitmap(info);
            }

        } catch (Exception e) {
            HLog.d(TAG, "createResourceTask: e=" + e);
            e.printStackTrace();
        }
    }


    /**
     * Scratch list for convertBitmap; it is cleared before each use, so only the current row's URL
     * is passed on.
     */
    private ArrayList<String> imageLists;

    /**
     * Hands the row URL to ImageTaskCreateHelper, which reports a SparseArray of image paths keyed
     * by index. Each path that exists as a local file is uploaded, other values are used as they
     * are, and the task is created once every entry is collected.
     */
    private void convertBitmap(ResourceInfo resourceInfo) {
        imageLists.clear();
        imageLists.add(resourceInfo.getZipUrl());
        ImageTaskCreateHelper.INSTANCE.saveBitmapToFullScreenBitmap(
                false,
                imageLists,
                new Function1<SparseArray<String>, Unit>() {
                    // Collected entries and the expected count; both are reset at the start of
                    // each invoke, so uploadBitmapSuccess compares against the current batch.
                    private List<MaterialInfoDetailEntity> mDetailEntityList;
                    private int mImagePathSize;

                    @Override
                    public Unit invoke(SparseArray<String> stringSparseArray) {
                        mDetailEntityList = new ArrayList<>();
                        mImagePathSize = stringSparseArray.size();
                        for (int i = 0; i < mImagePathSize; i++) {
                            int keyIndex = stringSparseArray.keyAt(i);
                            String imagePath = stringSparseArray.get(keyIndex);
                            HLog.d(TAG, "onResultSuccess: keyIndex=" + keyIndex + " imagePath=" + imagePath);
                            // A path that exists on disk is uploaded first, with its index carried
                            // in the data array so the upload callback can tag the entry; anything
                            // else goes straight into the list under the same index.
                            if (FileUtil.isFileExist(imagePath)) {
                                BatchUploadFileManager.UploadFileResultWithIndexObserver mUploadFileObserver = new BatchUploadFileManager.UploadFileResultWithIndexObserver() {
                                    @Override
                                    public void onSuccessCallBackWithIndex(String netUrl, Object[] data) {
                                        //上传成功
                                        int position = (int) data[0];
                                        uploadBitmapSuccess(position, netUrl);
                                    }

                                    @Override
                                    public void onFailedCallBack(String failedMsg, int code, String msg, Object[] data) {
                                        CommonDialogHelper.getInstance().hideProgress();
                                    }
                                };
                                // Indexes are shifted by one, so key 0 becomes entry index 1,
                                // matching the direct branch below.
                                BatchUploadFileManager.getInstance()
                                        .singleUploadWithIndex(imagePath, false,
                                                mUploadFileObserver, new Object[]{keyIndex + 1});
                            } else {
                                uploadBitmapSuccess(keyIndex + 1, imagePath);
                            }
                        }
                        return null;
                    }

                    // Called once per image, from the loop or from an upload callback. Each call
                    // adds one entry, and the call that brings the count up to mImagePathSize
                    // builds the request and sends it. With two paths, the first call leaves one
                    // entry and returns; the second reaches two and sends.
                    private void uploadBitmapSuccess(int index, String imagePath) {
                        MaterialInfoDetailEntity entity = new MaterialInfoDetailEntity();
                        entity.setImageUrl(imagePath);
                        entity.setIndex(index);
                        mDetailEntityList.add(entity);
                        if (mDetailEntityList.size() >= mImagePathSize) {
                            ImageCreateReqBean imageBean = new ImageCreateReqBean(mDetailEntityList);
                            if (!TextUtils.isEmpty(resourceInfo.getName())) {
                                imageBean.setName(resourceInfo.getName());
                            }
                            createImageTask(2,imageBean);
                        }
                    }
                },
                throwable -> {
                    // A conversion failure only hides the progress dialog; no toast is shown.
                    CommonDialogHelper.getInstance().hideProgress();
                    return null;
                }
        );
    }

    /**
     * Dialog and listener work is posted to Utils.sHandler, so it runs on that handler's thread
     * whichever thread the create callback arrives on.
     */
    private void createImageTask(int taskType,ImageCreateReqBean imageBean) {
        CreateTaskHelper.getInstance().createTask(taskType, imageBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail data) {
                HLog.d("PicLayout", "创建图片任务成功: ");
                ToastUtils.showShort("发送成功");
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (onFileListener != null) onFileListener.onDismiss();
                });
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                HLog.e("PicLayout", "创建图片任务失败: code:" + code + " msg:" + msg);
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort("msg: " + msg + " code: " + code);
                });
            }
        });
    }

    /**
     * 获取音视频的时长
     *
     * @param path
     * @return
     */
    private int getMediaPlayerDuration(String path) {
        // A new player is built on every call just to read the duration of the file at path, and
        // released once it is read.
        MediaPlayerManager mediaPlayerManager = new MediaPlayerManager(path, null);
        mediaPlayerManager.initPlayer();
        int duration = mediaPlayerManager.getMediaPlayerDuration();
        mediaPlayerManager.release();
        return duration;
    }


    /**
     * Shows progress, then deletes the database row and files in call() off the main thread. In
     * onResult it hides progress and removes the row from the adapter without reloading the list.
     */
    public void deleteResource(ResourceInfo resourceInfo) {
        CommonDialogHelper.getInstance().showProgress();
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                // A null resource skips all deletion but still reaches onResult.
                if (null != resourceInfo) {
                    ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                    //删除资源文件,删除后缀名即压缩文件夹
                    String downloadFilePath = resourceInfo.getDownloadFilePath();
                    if (!TextUtils.isEmpty(downloadFilePath)) {
                        File file = new File(downloadFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // Cuts the path at its last dot, so a file such as a.zip in one folder
                        // gives the folder a beside it, and that folder is then deleted.
                        String path = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."));
                        FilePathCheckToos.getInstance().deleteFile(new File(path));
                    }
                }

                return "";
            }

            @Override
            protected void onResult(String s) {
                CommonDialogHelper.getInstance().hideProgress();

                // The adapter is updated directly, so the empty-view check after it sees the
                // reduced count.
                mResourceDownLoadAdapter.deleteResource(resourceInfo);
                setResourceEmptyView();
            }
        }.execute();

    }


    /**
     * 设置回调
     *
     * @param onFileListener
     */
    public void setFileLayoutListener(OnFileListener onFileListener) {
        // The listener is notified only after a successful send; it may be null, and every call
        // site checks for that.
        this.onFileListener = onFileListener;
    }

    /**
     * After this call, send callbacks that arrive later notify no one.
     */
    public void clearFileLayoutListener() {
        this.onFileListener = null;
    }

    /**
     * Callback fired after a successful send.
     */
    public interface OnFileListener {

        void onDismiss();
    }
}
