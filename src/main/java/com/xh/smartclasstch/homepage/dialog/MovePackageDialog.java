/*
 * Bottom-sheet fragment that lists folders in a horizontal, paged list so a set of classes can be
 * moved into one of them or into a newly created folder. showMovePackageDialog replaces any shown
 * instance and passes the source folder id and the class map as arguments; initView reads them,
 * builds the list and loads page 0 through PackageTask.getPackageList, and further pages load when
 * scrolling stops. The first page gets a head item, a root "课堂列表" entry when the classes are
 * inside a folder or a "新建文件夹" entry otherwise, and the source folder is dropped from every page.
 * Picking a folder calls PackageTask.moveClass, and on success the dialog closes, broadcasts the
 * move and notifies the listener, while a request counter lets only the latest list reply take
 * effect.
 */
package com.xh.smartclasstch.homepage.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.MovePackageAdapter;
import com.xh.smartclasstch.homepage.task.PackageTask;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovePackageDialog extends BaseDialogFragment {

    /**
     * 是否是包内移出
     * 如果是包内移出的班级不展示此包的图标
     */
    private boolean  innerPackage;
    /**
     * Argument key for the source folder id; a missing or empty value means the classes are at the
     * top level.
     */
    private static final String KEY_FOLDER_ID_FROM = "folder_id_from";

    private String fromFolderId;
    /**
     * Argument key for the serialized map of classes to move.
     */
    private static final String       MOVE_CLASS_DATA = "move_class_data";
    /**
     * 需要移动的班级
     */
    private HashMap<String, ClassRoomDetail> moveClassMap;

    private RecyclerView          recyclerView;
    private View                  tvBack;
    private MovePackageAdapter    adapter;
    private OnMoveSuccessListener listener;
    private CreatePackageInputDialog createPackageialog;

    /**
     * Copied from each successful reply; once true, scroll-stop paging stops.
     */
    private boolean isLast;
    /**
     * True while a list request is running; it blocks only scroll-triggered paging, not the retry
     * or refresh calls.
     */
    private boolean loading;
    /**
     * Incremented for every list request, and a callback whose id is not the latest is ignored.
     * For example, if page 1 is loading as request 3 and a folder creation starts request 4, the
     * reply to request 3 is dropped.
     */
    private int requestSeq;
    /**
     * Zero-based page index sent with each request; page 0 replaces the whole list.
     */
    private int  page     = 0;
    private int  pageSize = 20;
    private View llErrorLayout;

    /**
     * 新建文件夹的默认名称
     */
    private String defaultNewName = "";


    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_move_package;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) generateFindViewById(R.id.rv_package);
        tvBack = generateFindViewById(R.id.tv_back);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);


        // Arguments are read before loading because fromFolderId decides the head item and which
        // folder is filtered out.
        getBundle();
        initRecycleView();
        initListener();
        getPackageList();
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Without arguments fromFolderId stays null; TextUtils.isEmpty treats null and "" alike,
        // so innerPackage is false in both cases.
        fromFolderId = bundle.getString(KEY_FOLDER_ID_FROM, "");
        //文件夹内的班级移除到其他文件夹
        innerPackage = !TextUtils.isEmpty(fromFolderId);
        // Unchecked cast; the map is null when the argument is absent, and it is handed as is to
        // every move request.
        moveClassMap = (HashMap<String, ClassRoomDetail>) bundle.getSerializable(MOVE_CLASS_DATA);
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MovePackageAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        tvBack.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassRoomDetail classRoomDetail = (ClassRoomDetail) adapter.getItem(position);
                // The item type picks the action; any type other than 0, 1 or 2 does nothing.
                int type = classRoomDetail.getItemType();
                // 1：新建文件夹；0、2：移动到该文件夹
                if (type == 1) {
                    showNewPackageName();
                } else if (type == 0) {
                    moveClassRoom(classRoomDetail.getFolderId());
                }else if (type==2){
                    moveClassRoom(classRoomDetail.getFolderId());
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every time scrolling stops while more pages exist and no request is running, the
                // next page is requested, whatever the scroll position. page is advanced before the
                // request, and a failed later page is rolled back in onFailed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLast && !loading) {
                    page++;
                    getPackageList();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        llErrorLayout.setOnClickListener(v -> {
            // Rapid repeat taps are dropped (still tracked) so a burst of taps does not start
            // several reloads.
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Retry restarts from the first page with the progress indicator shown.
            page = 0;
            showProgress("false");
            getPackageList();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 输入新文件夹名称
     */
    private void showNewPackageName() {
        // A new input dialog each time; the field keeps it so createPackage can close it once the
        // folder exists. Its dismiss callback does nothing.
        createPackageialog = new CreatePackageInputDialog();
        createPackageialog.setMsgContent(defaultNewName);
        createPackageialog.setCallBackListener(new CreatePackageInputDialog.IDialogButtonOnClickListener() {
            @Override
            public void confirmClick(String text) {
                createPackage(text);
            }

            @Override
            public void dismiss() {

            }
        });
        createPackageialog.show();
    }

    private void getPackageList() {
        // Id of this request, checked in both callbacks against the latest id.
        final int requestId = ++requestSeq;
        loading = true;
        PackageTask.getPackageList(true, page, pageSize, new PackageTask.OnGetPackagesListener() {
            @Override
            public void onSuccess(boolean isFirstPage, boolean isLast, List<ClassRoomDetail> list, String defaultName) {
                if (requestId != requestSeq) {
                    return;
                }
                loading = false;
                hideProgress();
                defaultNewName = defaultName;
                llErrorLayout.setVisibility(View.GONE);
                MovePackageDialog.this.isLast = isLast;
                if (list == null) {
                    list = new ArrayList<>();
                }
                // On the first page the head item goes to index 0 of the fetched list and the
                // adapter is emptied, so the whole list is replaced; later pages are appended.
                if (isFirstPage) {
                    getHeadItem(list);
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                //从列表中移除班级当前所在的文件夹
                removeCurrentPackage(list);
                adapter.addData(list);
            }

            @Override
            public void onFailed(boolean isFirstPage, int errorCode, String errorMsg) {
                if (requestId != requestSeq) {
                    return;
                }
                loading = false;
                hideProgress();
                ToastUtils.showShort(errorMsg);
                // A failed first page empties the list and shows the error layout for retry; a
                // failed later page steps page back, e.g. page 2 fails and page returns to 1, so
                // the next scroll stop asks for page 2 again.
                if (isFirstPage) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    llErrorLayout.setVisibility(View.VISIBLE);
                }else {
                    if (page > 0) {
                        page--;
                    }
                }
            }
        });
    }

    /**
     * Inside a folder the head item is type 0 with folder id "root", a move target; at top level
     * it is type 1 with an empty id, which opens the create dialog instead.
     */
    private void getHeadItem(List<ClassRoomDetail> list) {
        if (innerPackage) {
            ClassRoomDetail classRoomDetail = new ClassRoomDetail();
            classRoomDetail.setItemType(0);
            classRoomDetail.setFolderId("root");
            classRoomDetail.setFolderName("课堂列表");
            list.add(0, classRoomDetail);
        } else {
            ClassRoomDetail classRoomDetail = new ClassRoomDetail();
            classRoomDetail.setItemType(1);
            classRoomDetail.setFolderId("");
            classRoomDetail.setFolderName("新建文件夹");
            list.add(0, classRoomDetail);
        }
    }

    /**
     * Walks a copy so the original can be changed during the loop, removes only the first folder
     * whose id equals fromFolderId, and does nothing when fromFolderId is empty.
     */
    private void removeCurrentPackage(List<ClassRoomDetail> list) {
        ArrayList<ClassRoomDetail> clone = new ArrayList<>(list);
        int size = clone.size();
        for (int i = 0; i < size; i++) {
            ClassRoomDetail detail = clone.get(i);
            if (!TextUtils.isEmpty(fromFolderId)) {
                if (TextUtils.equals(detail.getFolderId(), fromFolderId)) {
                    list.remove(detail);
                    break;
                }
            }
        }
    }

    /**
     * 新建文件夹
     */
    private void createPackage(String packageName) {
        // On success the input dialog closes, the new folder is broadcast, page 0 is reloaded and
        // the classes are moved into the new folder; on failure a toast shows and the input dialog
        // stays open for another try.
        showProgress("false");
        PackageTask.createPackage(packageName, new PackageTask.OnCreatePackagesListener() {
            @Override
            public void onSuccess(ClassRoomDetail classRoomDetail) {
                if(createPackageialog!=null){
                    createPackageialog.dissmissDialog();
                }
                ContextMessage.sendMsg("action_create_package", classRoomDetail);
                hideProgress();
                //刷新文件列表
                page = 0;
                // The reload and the move run without waiting for each other; the move's success
                // closes this dialog.
                getPackageList();
                //移动班级
                moveClassRoom(classRoomDetail.getFolderId());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
                hideProgress();
            }
        });
    }

    /**
     * Moves the classes in moveClassMap to the given folder id; a failure only shows a toast and
     * leaves the dialog open.
     */
    private void moveClassRoom(String toFolderId) {
        PackageTask.moveClass(toFolderId, moveClassMap, new PackageTask.OnMoveSuccessListener() {
            @Override
            public void onSuccess(String toFolderId, String targetName, HashMap<String, ClassRoomDetail> moveList) {
                // The dialog closes and the move is broadcast; the listener is called only if set.
                // fromFolderId in the broadcast is empty when classes move from
                // the top level.
                MovePackageDialog.this.dismissAllowingStateLoss();
                // The broadcast carries a new map built from moveList, so later changes to
                // moveList itself do not reach it.
                ContextMessage.sendMsg("action_move_class_success", new MovePackageNotifyBean(targetName, fromFolderId, toFolderId, new HashMap<>(moveList)));
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    @Override
    public void onResume() {
        // Size and placement are applied on every resume, once the dialog window exists: 300dp
        // high, full screen width, bottom-aligned, with the given animation style, a light dim and
        // a transparent background.
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = (int) getContext().getResources().getDimension(R.dimen.dp_300);
            attributes.width = ScreenUtil.getScreenWidth(getContext());
            window.setLayout(attributes.width, attributes.height);
            window.setGravity(Gravity.BOTTOM);
            attributes.windowAnimations = R.style.image_folder_dialog_fragment;
            window.setAttributes(attributes);
            window.setDimAmount(0.2f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean hasNetWork, int netWorkTpe) {
    }


    /**
     * The listener is kept in a field, not in the arguments, so a fragment recreated by the system
     * has no listener to call after a move.
     */
    public static void showMovePackageDialog(String fromFolderId, HashMap<String, ClassRoomDetail> moveClassMap, OnMoveSuccessListener listener) {
        try {
            // Uses the current activity's fragment manager and removes any dialog already under
            // the same tag, so only one is added. Commits allow state loss, and any exception is
            // printed and swallowed.
            FragmentManager supportFragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment movePackageDialog = supportFragmentManager.findFragmentByTag("MovePackageDialog");
            if (movePackageDialog != null) {
                supportFragmentManager.beginTransaction().remove(movePackageDialog).commitAllowingStateLoss();
            }
            MovePackageDialog fragment = new MovePackageDialog();
            Bundle bundle = new Bundle();
            //班级所在的文件夹及待移动的班级
            bundle.putString(KEY_FOLDER_ID_FROM, fromFolderId);
            bundle.putSerializable(MOVE_CLASS_DATA, moveClassMap);
            //设置回调
            fragment.setOnMoveSuccessListener(listener);
            fragment.setArguments(bundle);
            supportFragmentManager.beginTransaction().add(fragment, "MovePackageDialog").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a successful move, once the dialog is dismissed and the broadcast sent.
     */
    public interface OnMoveSuccessListener {
        void onSuccess();
    }


    /**
     * Must be set before a move succeeds to be notified; null means no callback.
     */
    public void setOnMoveSuccessListener(OnMoveSuccessListener listener) {
        this.listener = listener;
    }
}
