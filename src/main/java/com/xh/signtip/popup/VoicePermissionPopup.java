/*
 * Shows a centered popup with one row per desktop bean, each holding a name and a switch. A user
 * toggle sends the new state to ClassRoomPermissionManager; only after a 200 answer does the bean
 * change, the manager's agent voice map get the saved entry and the change go out by socket, and
 * then the listener gets the whole list. A failed or non-200 answer flips the switch back and
 * shows a toast, leaving the bean as it was.
 */
package com.xh.signtip.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.signtip.bean.VoicePermissionBean;
import com.xh.smartclasstch.R;

import java.util.List;

/**
 * One switch per class desktop: may its students talk in the class voice. A change is saved for
 * the classroom (agent voice switch, type 13, scoped to the desktop), sent to the class devices and
 * reported with the whole list.
 */
public class VoicePermissionPopup extends PopupWindow {

    /** The agent voice switch type. */
    private static final int TYPE_AGENT_VOICE = 13;

    public interface OnItemChangedListener {
        void onItemChanged(List<VoicePermissionBean> voiceList);
    }

    /**
     * The list given to the constructor; its beans are changed in place on success, and this same
     * list is handed to the listener.
     */
    private final List<VoicePermissionBean> mList;
    private OnItemChangedListener mListener;

    public VoicePermissionPopup(Activity activity, List<VoicePermissionBean> list) {
        super(LayoutInflater.from(activity).inflate(R.layout.voice_permission_popup, null),
                activity.getResources().getDimensionPixelSize(R.dimen.dp_340), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mList = list;
        setOutsideTouchable(true);
        LinearLayout rows = getContentView().findViewById(R.id.voice_permission_popup_list);
        // The empty-state view is shown only when there are no desktops to list.
        getContentView().findViewById(R.id.voice_permission_popup_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        for (VoicePermissionBean bean : list) {
            View row = LayoutInflater.from(activity).inflate(R.layout.voice_permission_popup_item, rows, false);
            ((TextView) row.findViewById(R.id.voice_permission_popup_item_name)).setText(bean.getDesktopName());
            SwitchCompat switchCompat = row.findViewById(R.id.voice_permission_popup_item_switch);
            switchCompat.setChecked(bean.isOpen());
            switchCompat.setOnCheckedChangeListener((button, isChecked) -> {
                // Only a touch counts: the revert in failedCallBack calls setChecked, and without
                // this check that revert would start another request.
                if (button.isPressed()) {
                    change(bean, isChecked, switchCompat);
                }
            });
            rows.addView(row);
        }
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        mListener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void change(VoicePermissionBean bean, boolean open, SwitchCompat switchCompat) {
        int code = open ? 1 : 0;
        // The scope is the desktop id, so each desktop's switch is saved separately; open maps to
        // code 1 and closed to 0.
        ClassRoomPermissionManager.getInstance().modifySwitch(TYPE_AGENT_VOICE, code, bean.getDesktopId(), 0,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        if (res == null || res.getCode() != 200) {
                            // A null or non-200 answer goes down the failure path, with code -1
                            // and an empty message when there is no answer at all.
                            failedCallBack(res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                            return;
                        }
                        bean.setOpen(open);
                        AuthModifyModel.AuthBean.AuthoritiesBean saved = new AuthModifyModel.AuthBean.AuthoritiesBean();
                        saved.setType(TYPE_AGENT_VOICE);
                        saved.setCode(code);
                        saved.setScope(bean.getDesktopId());
                        // Keeps the manager's cached switches in step with the server, keyed by
                        // desktop id, so a later put for the same desktop replaces the earlier
                        // entry.
                        ClassRoomPermissionManager.getInstance().getSwitchInfo().getAgentVoiceMap().put(bean.getDesktopId(), saved);
                        ClassRoomPermissionManager.getInstance().sendSocket(TYPE_AGENT_VOICE, code);
                        if (mListener != null) {
                            mListener.onItemChanged(mList);
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        // The bean still holds the old state, so the switch is set back to the
                        // opposite of the requested value.
                        switchCompat.setChecked(!open);
                        ToastUtils.showShort("设置失败 " + errorMsg);
                    }
                });
    }
}
