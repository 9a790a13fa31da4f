/*
 * Dialog listing pending student applications in a two-column grid with pull-to-refresh. Opening
 * or refreshing it sends a GET keyed by the user and classroom ids. An agree or reject on an item
 * POSTs the operation and, on success, removes that item by its applyId. After each load or
 * operation the "no applications" label is toggled from the adapter's item count. If any operation
 * succeeded, a "classroom_edit_success" message is sent when the dialog is destroyed.
 */
package com.xh.desktop.ui.impl;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.StudentApplyResponseBean;
import com.xh.responsebean.StudentApplyResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ApplyStuListAdapter;

import java.util.HashMap;
import java.util.Locale;

public class NewApplyStuListDialog extends BaseDialogFragment
        implements View.OnClickListener, ApplyStuListAdapter.IApplyStudentOperListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recycleList;
    private ApplyStuListAdapter applyStuListAdapter;
    private ImageView ivClose;
    private TextView tvNoApplyShow;
    private SwipeRefreshLayout swipeView;
    /**
     * Becomes true after the first successful agree or reject and is never reset; onDestroy reads
     * it.
     */
    private boolean hasOper = false;

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_apply_stulist_layout;
    }

    @Override
    protected void initView() {
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getActivity()).setOrientation(DividerItemDecoration.VERTICAL)
                .setStyle(3)
                .setColorRes(R.color.color_F1F1F2)
                .setSize(1.5f)
                .setMarginLeft(20)
                .setMarginRight(20).build();
        tvNoApplyShow = generateFindViewById(R.id.tvNoApplyShow);
        swipeView = generateFindViewById(R.id.swipeView);
        swipeView.setOnRefreshListener(this);
        recycleList = generateFindViewById(R.id.recycleList);
        // Two items per row; the divider above draws lines between them.
        recycleList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycleList.addItemDecoration(divider);
        applyStuListAdapter = new ApplyStuListAdapter();
        applyStuListAdapter.setApplyStudentOperListener(this);
        recycleList.setAdapter(applyStuListAdapter);
        ivClose = generateFindViewById(R.id.ivClose);
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        ivClose.setOnClickListener(this);
        // The spinner is turned on before the first fetch, and every exit from getApplyStudentList
        // turns it off again.
        swipeView.setRefreshing(true);
        getApplyStudentList();
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_620);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_400);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isNetWork, int netStauts) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void getApplyStudentList() {
        // When offline, only the spinner is cleared; the list and the empty label keep their
        // previous state.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeView.setRefreshing(false);
            return;
        }
        // The ids are concatenated as query parameters without any encoding.
        String url = "/api/v1/classroom/apply?userId=" + ClassRoomConfig.getInstance().getUserId() +
                "&classroomId=" + ClassRoomConfig.getInstance().getClassRoomId();
        ZhLog.log("获取课堂详情接口地址:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StudentApplyResponseBean>() {
            @Override
            public void successCallBack(StudentApplyResponseBean object) {
                swipeView.setRefreshing(false);
                // A body code of 200 replaces the list. Any other code shows code and message
                // joined, for example code 500 with message "x" gives "500x", and the old list
                // stays.
                if (object.getCode() == 200) {
                    applyStuListAdapter.setNewData(object.getData());
                } else {
                    ToastUtils.showShort(object.getCode() + object.getMsg());
                }
                // The empty label is refreshed on both body outcomes but not on transport failure.
                setNodataShowLayout();
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // A transport failure only stops the spinner; no toast is shown and the label is
                // not updated.
                swipeView.setRefreshing(false);
            }
        });
    }

    @Override
    public void isAgree(boolean isAgree, StudentApplyResponseDataBean studentApplyResponseDataBean) {
        // When offline, nothing happens at all, not even the progress indicator.
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            showProgress();
            // Agree is sent as operation 2 and reject as operation 0.
            doExecApply(studentApplyResponseDataBean.getApplyId(), isAgree ? 2 : 0, studentApplyResponseDataBean.getAdapterPosition());
        }
    }

    public void doExecApply(String applyId, int isAgree, int position) {
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        String classId = ClassRoomConfig.getInstance().getClassRoomId();
        // Locale.ROOT keeps %d in ASCII digits on any device locale. For example, teacher 12 and
        // classroom "abc" give "/api/v4/teachers/12/classrooms/abc/exec_apply".
        String path = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/exec_apply", teacherId, classId);
        ZhLog.log("处理学生申请:" + path);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("applyId", applyId);
        paramMap.put("operation", isAgree);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, path, paramMap, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean object) {
                hideProgress();
                if (object.getCode() == 200) {
                    hasOper = true;
                    // The item is removed by applyId, so the removal does not depend on the
                    // adapter position.
                    applyStuListAdapter.removeItemByAppId(applyId);
                } else {
                    ToastUtils.showShort(object.getCode() + object.getMsg());
                }
                setNodataShowLayout();
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                hideProgress();
                // The list is left unchanged, so the same application can be tried again.
                ToastUtils.showShort(errorCode + errorMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        getApplyStudentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the message only once, on destroy, however many applications were handled.
        if (hasOper) {
            ContextMessage.sendMsg("classroom_edit_success", "");
        }
    }

    public void setNodataShowLayout() {
        // An empty result, or the removal of the last item, shows the "no applications" label; any
        // item hides it.
        if (applyStuListAdapter.getItemCount() == 0) {
            tvNoApplyShow.setVisibility(View.VISIBLE);
        } else {
            tvNoApplyShow.setVisibility(View.GONE);
        }
    }
}
