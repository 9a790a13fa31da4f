/*
 * Centered dialog of fixed resource-defined size that lists per-student viewed-time records for
 * one task. initView reads the title and task id from the arguments, sets up the list and
 * pull-to-refresh, and starts the first request with the spinner showing. Each response stops the
 * spinner; a code of 200 replaces the list and rewrites the title with the task name and the count
 * of students who have not finished, and every response ends by toggling the empty-list text. The
 * close button dismisses the dialog unless a quick-click check intercepts it.
 */
package com.xh.desktop.ui.impl;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CwpViewedChildListResponseBean;
import com.xh.responsebean.CwpViewedResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.CwpTimeListAdapter;

import java.util.ArrayList;

public class CwpVideoSeeResultDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tvResourceEmpty;
    private ImageView ivClose;

    private RecyclerView recycleCwpListView;
    private CwpTimeListAdapter cwpTimeListAdapter = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTitle;
    /**
     * Both are overwritten from the arguments in initView before any request is built.
     */
    private String title = "";
    private String taskId = "";

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_cwp_seeresult_layout;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) generateFindViewById(R.id.tvTitle);
        // Requires arguments to have been set before the dialog is shown; getArguments() returns
        // null otherwise and this line throws.
        title = getArguments().getString("title");
        tvTitle.setText(title);
        taskId = getArguments().getString("taskId");
        tvResourceEmpty = (TextView) generateFindViewById(R.id.tvResourceEmpty);

        swipeRefreshLayout = (SwipeRefreshLayout) generateFindViewById(R.id.swipeRefreshLayout);


        //使用setOnRefreshListener来监听下拉刷新
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getCwpTimeList();
        });

        cwpTimeListAdapter = new CwpTimeListAdapter();
        recycleCwpListView = (RecyclerView) generateFindViewById(R.id.recycleResourceView);
        recycleCwpListView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleCwpListView.setAdapter(cwpTimeListAdapter);

        ivClose = (ImageView) generateFindViewById(R.id.ivClose);
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        ivClose.setOnClickListener(this);
        // The spinner is switched on by hand because a programmatic load does not go through the
        // refresh listener.
        swipeRefreshLayout.setRefreshing(true);
        getCwpTimeList();
    }

    public void setResourceEmptyView() {
        // Depends only on the adapter's current row count, so after a failed request the old rows,
        // if any, keep the empty text hidden.
        tvResourceEmpty.setVisibility(cwpTimeListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void getCwpTimeList() {
        // One request for page 0 with size 1000, so at most the first 1000 records are fetched and
        // no further pages are asked for.
        String baseApi = "/api/v1/task/viewed/time?classroomId=" + ClassRoomConfig.getInstance().getClassRoomId() +
                "&desktopId=" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId() +
                "&page=0&size=1000&taskId=" + taskId + "&userId=" + ClassRoomConfig.getInstance().getUserId();

        ZhLog.logNoToSave("请求地址:" + baseApi);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, baseApi,
                null, new BaseRequestCallBack<CwpViewedResponseBean>() {

                    @Override
                    public void successCallBack(CwpViewedResponseBean responseBean) {
                        // Stopped before the code is checked, so the spinner ends on every
                        // successful callback whatever the code.
                        swipeRefreshLayout.setRefreshing(false);

                        // Only code 200 touches the title and list; any other code is logged and
                        // the shown rows stay.
                        if (responseBean.getCode() == 200) {
                            try {
                                // E.g. task name "Unit 1" with 3 unviewed gives "Unit 1(3人未完成)";
                                // an exception here, such as from missing data, skips the list
                                // update below.
                                tvTitle.setText(responseBean.getData().getTaskName() + "(" + responseBean.getData().getUnViewedNumber() + "人未完成)");

                                ArrayList<CwpViewedChildListResponseBean> cwpViewedChildListResponseBeans = responseBean.getData().getViewedList();
                                // Replaces all rows with the returned list.
                                cwpTimeListAdapter.setNewData(cwpViewedChildListResponseBeans);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Logs the whole response serialized to JSON.
                            ZhLog.operLogToSave("课堂操作成功:" + GsonUtil.toJsonStr(responseBean));
                        } else {
                            ZhLog.operLogToSave("课堂操作失败SuccessError:" + responseBean.getCode() + " msg:" + responseBean.getMsg());
                        }
                        // Runs for every code, so the empty text always matches whatever rows
                        // remain.
                        setResourceEmptyView();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Failure is only logged; no message is shown, and the empty view follows the current rows.
                        swipeRefreshLayout.setRefreshing(false);
                        ZhLog.operLogToSave("课堂操作失败failedCallBack:" + code + " msg:" + msg);
                        setResourceEmptyView();

                    }
                });
    }

    /**
     * 设置 dialog 的 Gravity
     *
     * @return
     */
    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogWidth() {
        // Width and height come from shared dimension resources rather than filling the screen.
        return Utils.getDimension(R.dimen.comm_dialog_width);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.comm_dialog_height);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The quick-click check returns early, so the close button does nothing on a rapid repeat
        // tap; the no-network check does not apply to the close button.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id != R.id.ivClose && NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The close button is the only id handled; other clicks are tracked and nothing else.
        if (id == R.id.ivClose) {
            dismissAllowingStateLoss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int netWorkType) {

    }
}
