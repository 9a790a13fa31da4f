/*
 * Shows the user's picture resources in a paged three-column grid and sends the ones they select
 * as an image task. getContentView must be called first: it inflates the layout, finds the views,
 * sets up the grid and requests page 0. Scrolling to the bottom asks for the next page. Each
 * response is merged without duplicates into dataPicList and handed to the adapter on the main
 * handler. isGetNext, hasNext and nowPage are shared by the paging methods and the network
 * callbacks. The send button converts the selected picture URLs into WebP images, wraps them in an
 * ImageCreateReqBean and submits a task; on success it hides the progress dialog and calls
 * OnPicListener.onDismiss.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.utils.ImageTaskCreateHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.itemdecoration.GridSpaceItemDecoration;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourcePicAdapter;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ResourceDataResponseBean;
import com.xh.responsebean.ResourceResponseBean;
import com.xh.smartclasstch.R;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName : PicLayout
 * @Description : 资源图片布局
 */
public class PicLayout {

    private static final String TAG = "PicLayout";
    private Context mContext;

    /**
     * 创建的View
     */
    private View contentView;

    /**
     * 是否正在获取下一页，同时只能有一个下一页请求
     */
    private boolean isGetNext;
    /**
     * 是否有下一页
     */
    private boolean hasNext;
    /**
     * 当前显示页数
     */
    private int nowPage;

    /**
     * 每页加载的图片数量
     */
    public static final int LOAD_PAGE_COUNT = 9;

    /**
     * 数据
     */
    private List<ResourceInfo> dataPicList;

    private ResourcePicAdapter mImageAdapter;

    private DirectRecyclerView rvPicMain;
    private CheckTextView ctvBtnSend;
    private TextView tvEmpty;

    private OnPicListener onPicListener;
    private String picName = "";

    /**
     * The call order matters: findView must run before initView, which uses the found views, and
     * initView starts the first load. Each call inflates a new view and replaces contentView and
     * every view field. With a null parent, the root layout params from the XML are not applied.
     */
    public View getContentView(Context mContext) {
        this.mContext = mContext;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_resource_pic_layout, null);
        findView();
        initView();
        initListener();
        return contentView;
    }

    private void findView() {
        rvPicMain = contentView.findViewById(R.id.rv_pic_main);
        ctvBtnSend = contentView.findViewById(R.id.ctv_send_btn);
        tvEmpty = contentView.findViewById(R.id.tv_empty);
    }

    private void initView() {

        ctvBtnSend.setCheck(false);

        // The adapter starts with no data and only receives dataPicList after the first successful
        // load; at most five pictures can be selected.
        mImageAdapter = new ResourcePicAdapter(mContext, null);
        mImageAdapter.setMaxSelectedCount(5);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        // The position one past the last picture is the footer row and spans all three columns.
        // For example, with 9 pictures, position 9 takes the full width. While dataPicList is
        // still null, every position spans one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int i) {
                if (dataPicList != null && i == dataPicList.size())
                    return gridLayoutManager.getSpanCount();
                else
                    return 1;
            }
        });
        rvPicMain.setLayoutManager(gridLayoutManager);
        rvPicMain.addItemDecoration(new GridSpaceItemDecoration(3,
                (int) mContext.getResources().getDimension(R.dimen.dp_4), false));
        rvPicMain.setAdapter(mImageAdapter);

        rvPicMain.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 滑动时暂停加载图片，停止滑动后恢复
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Image loading is paused while the list moves and resumed once it settles, so
                    // fast flings do not start a burst of requests.
                    Glide.with(Utils.getContext()).resumeRequests();
                } else {
                    Glide.with(Utils.getContext()).pauseRequests();
                }

                // Paging is only tried after at least one full page has been loaded. For example,
                // with 5 pictures no next page is ever requested.
                int count = dataPicList == null ? 0 : dataPicList.size();
                boolean isCanLoad = count >= LOAD_PAGE_COUNT;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //  滑动到最底部时加载下一页
                    if (!rvPicMain.canScrollVertically(1) && !rvPicMain.getDownOrUp() && isCanLoad) {
                        // getNextList returns true whenever more pages exist, even if a request is
                        // already running, so the footer gets state 1 in that case and state 4
                        // when no pages are left.
                        boolean isLoad = getNextList();
                        mImageAdapter.setLoad(isLoad ? 1 : 4, false, true, rvPicMain);
                    }
                }
            }
        });

        // Each click re-reads the whole selection, and the send button is checked only while at
        // least one picture is selected.
        mImageAdapter.setItemClickListener((view, position) -> {
            ArrayList<ResourceInfo> selectedImageList =
                    mImageAdapter.getSelectedImageList();
            ctvBtnSend.setCheck(selectedImageList != null
                    && selectedImageList.size() > 0);
        });

        showPicList();
    }

    private void initListener() {
        // An unchecked button means nothing is selected, so clicks do nothing.
        ctvBtnSend.setOnClickListener(v -> {
            if (ctvBtnSend.isChecked()) {
                ArrayList<ResourceInfo> selectedImageList =
                        mImageAdapter.getSelectedImageList();
                if (selectedImageList != null) {
                    createPicTask(selectedImageList);
                }
            }
        });
    }

    /**
     * 创建图片资源
     *
     * @param selectedImageList
     */
    private void createPicTask(List<ResourceInfo> selectedImageList) {
        // The progress dialog shown here is hidden either in the conversion failure callback below
        // or in the task callbacks of createImageTask. picName is reset and only set when exactly
        // one picture is selected.
        CommonDialogHelper.getInstance().showProgress();
        ArrayList<String> imageUrliList = new ArrayList<>();
        if (!selectedImageList.isEmpty()) {
            picName = "";
            if (selectedImageList.size() == 1) {
                picName = selectedImageList.get(0).getName();
            }
            for (ResourceInfo resourceInfo : selectedImageList) {
                imageUrliList.add(resourceInfo.getZipUrl());
            }
        }
        ImageTaskCreateHelper.INSTANCE.parseOnlineImageToFullScreenWebp(mContext, imageUrliList, (b, sparseArray) -> {
            List<MaterialInfoDetailEntity> materialInfoDetailEntityList = new ArrayList<>();

            // Each converted image becomes one entry with a 1-based index taken from its key. For
            // example, key 0 gives index 1 and key 2 gives index 3.
            for (int size = 0; size < sparseArray.size(); size++) {
                int n = sparseArray.keyAt(size);
                MaterialInfoDetailEntity materialInfoDetailEntity = new MaterialInfoDetailEntity();
                materialInfoDetailEntity.setImageUrl(sparseArray.get(n));
                materialInfoDetailEntity.setIndex(n + 1);
                materialInfoDetailEntityList.add(materialInfoDetailEntity);
            }
            ImageCreateReqBean imageCreateReqBean = new ImageCreateReqBean(materialInfoDetailEntityList);
            if (imageUrliList.size() == 1) {
                imageCreateReqBean.setName(picName);
            }
            // The task type is 27 when the helper reports true and 2 otherwise.
            createImageTask(b ? 27 : 2, imageCreateReqBean);

            return null;
        }, s -> {
            ToastUtils.showShort(s);
            CommonDialogHelper.getInstance().hideProgress();
            return null;
        });
    }

    private void createImageTask(int type, ImageCreateReqBean imageCreateReqBean) {
        CreateTaskHelper.getInstance().createTask(type, imageCreateReqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                // The toast here runs on the calling thread, while hiding the progress dialog and
                // notifying the listener are posted to the main handler.
                HLog.d(TAG, "创建图片任务成功: ");
                ToastUtils.showShort("发送成功");

                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (onPicListener != null) {
                        onPicListener.onDismiss();
                    }
                });
            }

            @Override
            public void createTaskFailed(int code, String message) {
                HLog.e(TAG, "创建图片任务失败: code:" + code + " msg:" + message);
                // Hiding the progress dialog and showing the toast go through the main handler
                // because the callback thread is not guaranteed.
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort("msg: " + message + " code: " + code);
                });
            }
        });
    }


    /**
     * Paging restarts at page 0. setShowEmpty runs before the request returns, so on the first
     * open, when dataPicList is still null, the empty text is shown until loadSuccess updates it.
     */
    private void showPicList() {
        nowPage = 0;
        getResourceList(0);
        setShowEmpty(dataPicList);
    }


    /**
     * 获取下一页
     */
    public boolean getNextList() {
        // isGetNext allows only one next-page request at a time; both network callbacks clear it.
        // The return value reflects hasNext, not whether a new request was actually sent.
        if (hasNext) {
            if (!isGetNext) {
                isGetNext = true;
                getResourceList(nowPage + 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Pages are counted from 0. Each request asks for LOAD_PAGE_COUNT (9) items of type 7 with an
     * empty content filter.
     */
    public void getResourceList(int page) {
        // 资源类型 7-图片
        String url = "/api/v1/resource/page?" +
                "userId=" + ClassRoomConfig.getInstance().getUserId() +
                "&content=" + "" +
                "&page=" + page +
                "&size=" + LOAD_PAGE_COUNT +
                "&type=" + 7;
        HLog.d(TAG, "getResourceList: url = " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ResourceResponseBean>() {
                    @Override
                    public void successCallBack(ResourceResponseBean response) {
                        // The flag is cleared before the response code is checked, so a response
                        // without code 200 does not block later paging.
                        isGetNext = false;
                        if (response.getCode() == 200) {
                            loadSuccess(page, response);
                        } else {
                            HLog.d(TAG, "successCallBack: bean.getCode() = " + response.getCode());
                            loadFail();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        isGetNext = false;
                        HLog.d(TAG, "failedCallBack: code = " + code + " msg = " + msg);
                        loadFail();
                    }
                });
    }

    /**
     * Sets footer state 3 after a load. It is run 500 ms after the list update and checks the
     * views, since it may fire after they are gone.
     */
    private Runnable loadSuccess = () -> {
        if (mImageAdapter != null && rvPicMain != null) {
            mImageAdapter.setLoad(3, true, false, rvPicMain);
        }
    };

    /**
     * nowPage only advances on success, so after a failed next-page request the same page is
     * requested again. hasNext and dataPicList are updated on the calling thread. When data is
     * null, nothing changes and the footer is not updated.
     */
    private void loadSuccess(int page, ResourceResponseBean response) {
        nowPage = page;
        ResourceDataResponseBean data = response.getData();
        if (data != null) {
            hasNext = filterStrList(data.getPage());

            Utils.sHandler.post(() -> {
                HLog.d(TAG, "loadSuccess: bean = " + response.getData().getPage());
                if (mImageAdapter != null) {
                    Utils.sHandler.postDelayed(loadSuccess, 500);

                    mImageAdapter.setStringList(dataPicList);
                    setShowEmpty(dataPicList);
                }

            });
        }
    }

    /**
     * Sets footer state 2 after a failed or non-200 load.
     */
    private Runnable loadFail = () -> {
        if (mImageAdapter != null && rvPicMain != null) {
            mImageAdapter.setLoad(2, true, false, rvPicMain);
        }
    };

    private void loadFail() {
        // The delayed post is scheduled from the main handler, so the footer update happens 500 ms
        // later on the main thread.
        Utils.sHandler.post(() -> Utils.sHandler.postDelayed(loadFail, 500));
    }

    /**
     * Adds every item not already in dataPicList, using ResourceInfo equality, and reports whether
     * the server returned a full page. Duplicates still count toward the total: a page of 9 with 2
     * repeats returns true, a page of 4 returns false, and a null page returns false.
     */
    private boolean filterStrList(ArrayList<ResourceInfo> page) {
        if (dataPicList == null) {
            dataPicList = new ArrayList<>();
        }

        List<String> urlLiset = new ArrayList<>();
        if (page != null) {
            //  过滤掉重复的图片
            for (ResourceInfo resourceInfo : page) {
                urlLiset.add(resourceInfo.getZipUrl());
                if (!dataPicList.contains(resourceInfo)) {
                    dataPicList.add(resourceInfo);
                }
            }
        }

        return urlLiset.size() >= LOAD_PAGE_COUNT;
    }

    /**
     * 更新isShowEmpty
     *
     * @param list
     */
    private void setShowEmpty(List<ResourceInfo> list) {
        // The empty text is shown only when the list is null or has no items.
        ViewUtil.setShowOnlyView(list == null || list.size() == 0, tvEmpty);
    }


    /**
     * 设置图片布局监听
     *
     * @param onPicListener
     */
    public void setPicLayoutListener(OnPicListener onPicListener) {
        this.onPicListener = onPicListener;
    }

    /**
     * After this call a successful send no longer triggers onDismiss.
     */
    public void clearPicLayoutListener() {
        this.onPicListener = null;
    }

    /**
     * 图片布局回调
     */
    public interface OnPicListener {
        // 对话框隐藏
        void onDismiss();
    }
}
