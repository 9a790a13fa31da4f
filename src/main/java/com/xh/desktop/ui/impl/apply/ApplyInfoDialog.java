/*
 * Shows a dialog that cannot be cancelled, listing the pending apply requests for the current
 * classroom. The list is loaded with a GET filtered to status 1, and each request is answered with
 * a PUT. A successful answer removes the item locally and sets isOperation, which makes closing
 * broadcast a classroom refresh. The message listener registered in the constructor reloads the
 * list when an apply-join message names this classroom, and is removed on close or when the list
 * runs empty. OnCloseListener receives the number of requests still pending.
 */
package com.xh.desktop.ui.impl.apply;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.R;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyInfoDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private View llErrorLayout;
    private ApplyInfoAdapter adapter;
    private OnCloseListener listener;
    /**
     * Becomes true after any successful PUT, and then the close button also calls
     * refreshClassRoom.
     */
    private boolean isOperation;

    public ApplyInfoDialog(Context context) {
        super(context);
        setCancelable(false);
        setBackAble(false);
        setContentView(R.layout.dialog_apply_info);
        // Must run before initData, because the request callbacks use adapter and llErrorLayout.
        findView();
        // The listener is removed when the close button is pressed, or when the list becomes
        // empty.
        ContextMessage.addMessageListener(messageListener);
        initData();
    }

    private void initData() {
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        int userId = classRoomConfig.getUserId();
        // Takes the user id and classroom id from ClassRoomConfig with the status fixed to 1;
        // Locale.ROOT keeps the %d digits ASCII.
        String url = String.format(Locale.ROOT, "/api/v4/assistant/teachers/%d/classrooms/%s/apply?status=%d", userId, classRoomConfig.getClassRoomId(), 1);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ApplyInfoDataBean>() {
            @Override
            public void successCallBack(ApplyInfoDataBean applyInfoDataBean) {
                // A delivered response still counts as a failure unless its body code is 200, and
                // that path shows the error layout.
                if (applyInfoDataBean.getCode() == 200) {
                    adapter.setNewData(applyInfoDataBean.getData());
                } else {
                    failedCallBack(applyInfoDataBean.getCode(), applyInfoDataBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int responseCode, String responseBody) {
                // The error layout also acts as the retry button; its click handler hides it and
                // reloads.
                llErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void findView() {
        recyclerView = findViewById(R.id.recycle_view);
        llErrorLayout = findViewById(R.id.ll_error_layout);
        View ivClose = findViewById(R.id.iv_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ApplyInfoAdapter applyInfoAdapter = new ApplyInfoAdapter();
        adapter = applyInfoAdapter;
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            int id = view.getId();
            ApplyInfoDataBean.ApplyInfoBean applyInfoBean = (ApplyInfoDataBean.ApplyInfoBean) baseQuickAdapter.getItem(position);
            // Only the agree view sends operation 2; a click on any other child view sends 0.
            int operation = id == R.id.item_tv_agree ? 2 : 0;
            doApplyResult(operation , applyInfoBean, position);
        });
        ivClose.setOnClickListener(v -> {
            // The remaining count is read before dismissing, so the listener learns how many
            // requests were left unanswered.
            int count = adapter.getData().size();
            ContextMessage.removeMessageListener(messageListener);
            if (listener != null) {
                listener.onClose(count);
            }
            if (isOperation) {
                refreshClassRoom();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llErrorLayout.setOnClickListener(v->{
            llErrorLayout.setVisibility(View.GONE);
            initData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void doApplyResult(int operation, ApplyInfoDataBean.ApplyInfoBean applyInfoBean, int position) {
        // The progress shown here is hidden in the success branch and in failedCallBack, and a
        // non-200 body is routed to failedCallBack.
        CommonDialogHelper.getInstance().showProgress(false);
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        int userId = classRoomConfig.getUserId();
        String url = String.format(Locale.ROOT, "/api/v5/assistant/teachers/%d/classrooms/%s/exec/apply", userId, classRoomConfig.getClassRoomId());
        HashMap<String, Object> map = new HashMap<>();
        map.put("applyId", applyInfoBean.getId());
        map.put("operation", operation);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, map, new BaseRequestCallBack<ApplyInfoDataBean>() {
            @Override
            public void successCallBack(ApplyInfoDataBean applyInfoDataBean) {
                if (applyInfoDataBean.getCode() == 200) {
                    CommonDialogHelper.getInstance().hideProgress();
                    // The item is found again by id instead of by the clicked position, because
                    // initData may replace the list while the request is in flight.
                    int index = indexOfApply(applyInfoBean);
                    // An index of -1 means the item is no longer in the list, so nothing is
                    // removed.
                    if (index >= 0) {
                        adapter.getData().remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                    isOperation = true;
                    // Once the last request is answered, the dialog does the close steps itself:
                    // it reports 0, refreshes, unregisters the listener and dismisses.
                    if (adapter.getData().size() == 0) {
                        if (listener != null) {
                            listener.onClose(0);
                        }
                        refreshClassRoom();
                        ContextMessage.removeMessageListener(messageListener);
                        dismiss();
                    }
                } else {
                    failedCallBack(applyInfoDataBean.getCode(), applyInfoDataBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int responseCode, String responseBody) {
                CommonDialogHelper.getInstance().hideProgress();
                // For a non-200 body, responseBody holds the message from that body.
                ToastUtils.showLong(responseBody);
            }
        });
    }

    /**
     * Compares ids with Objects.equals, so a null id matches only another null id; returns -1 when
     * nothing matches.
     */
    private int indexOfApply(ApplyInfoDataBean.ApplyInfoBean applyInfoBean) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            ApplyInfoDataBean.ApplyInfoBean item = (ApplyInfoDataBean.ApplyInfoBean) adapter.getData().get(i);
            if (Objects.equals(item.getId(), applyInfoBean.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void refreshClassRoom() {
        //刷新教室界面
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setData(ClassRoomConfig.getInstance().getClassRoomId());
        // Builds socket message type 702 carrying the classroom id, sends it to all, then posts
        // "classroom_edit_success" within the app.
        socketMessage.setMessageCreateBFzl();
        socketMessage.setMessageType(702);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        ContextMessage.sendMsg("classroom_edit_success", "");
    }

    ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            if (TextUtils.equals(action, "action_tea_apply_join")) {
                try {
                    // The message data is parsed as a JSON string; a JSONException is only printed
                    // and the list is not reloaded.
                    String classroomId = new JSONObject((String) data).optString("classroomId");
                    if (TextUtils.equals(ClassRoomConfig.getInstance().getClassRoomId(), classroomId)) {
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Must be set before the dialog closes for the remaining count to be delivered.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public interface OnCloseListener {
        /**
         * 关闭UI回调，当前剩余需要处理的数量
         *
         * @param count
         */
        void onClose(int count);
    }
}
