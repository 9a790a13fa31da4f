/*
 * Connects the classroom's switch screen to ClassRoomPermissionManager. The screen first passes
 * its labels to setContentText and then its switches to setSwitchButton. Each switch is tied to
 * the type at the same position and set from ClassSwitchInfo by refresh, which also colours the
 * label at that position, so labels passed later stay uncoloured until the next refresh. A user
 * turn goes through onCheckChanged as a modifySwitch request under a progress dialog. Only a
 * code-200 answer updates ClassSwitchInfo, the class devices and the view. updateClassMode is a
 * separate PUT that stores the small-class mode in DivisionClassManager.
 */
package com.xh.smartclasstch.setting.presenter.impl;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.smartclasstch.setting.ISettingView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The switches of the current classroom. Each switch is a classroom switch type; a change is saved
 * for the classroom, kept in ClassSwitchInfo and sent to the class devices. A failed change puts
 * the switch back.
 */
public class SettingPresenter extends XhBasePresenter<ISettingView> {

    /**
     * Switch types, in the order the screen hands over its labels and switches: notebook, voice,
     * photo taking, hand up, messages, sign-in photo, screenshot, class evaluation, enter / exit
     * tip, emoji, praise of answers, traffic light, lecture notes.
     */
    private static final int[] TYPES = {5, 13, ClassSwitchInfo.TYPE_TAKE_PHOTO, ClassSwitchInfo.TYPE_HAND_UP, 9, 10, 21, 22,
            20, 23, 24, 101, 25};
    private static final String[] NAMES = {"笔记本", "学生语音", "学生拍照", "学生举手", "学生留言", "点到拍照", "学生截屏",
            "上下课评价", "进出课堂提示", "学生表情", "简答/涂鸦学生点赞", "红绿灯", "听课笔记"};
    /**
     * Label colours: COLOR_ON for a switch that is on, COLOR_OFF otherwise.
     */
    private static final int COLOR_ON = Color.parseColor("#3082FC");
    private static final int COLOR_OFF = Color.parseColor("#333333");

    private final ISettingView view;
    /**
     * Maps each switch object to its switch type and is refilled by every setSwitchButton call. A
     * button missing from it is ignored by onCheckChanged, and setLabelColor colours nothing for
     * it.
     */
    private final Map<CompoundButton, Integer> typeOfSwitch = new HashMap<>();
    /**
     * Empty until setContentText runs, so setLabelColor skips every label before then instead of
     * indexing past the array.
     */
    private TextView[] labels = new TextView[0];

    public SettingPresenter(ISettingView view) {
        this.view = view;
    }

    /** The labels of the switches, in TYPES order. */
    public void setContentText(TextView... textViews) {
        // The array is kept as given: labels[i] is coloured for the switch of TYPES[i].
        labels = textViews;
        // Naming stops at the shorter array. For example, 10 labels name only the first 10 switch
        // types, and a 14th label keeps its own text.
        for (int i = 0; i < textViews.length && i < NAMES.length; i++) {
            textViews[i].setText(NAMES[i]);
        }
    }

    /** The switches, in TYPES order; each shows whether its switch is on for this classroom. */
    public void setSwitchButton(SwitchCompat... switches) {
        // Cleared first, so switches from an earlier call no longer answer to a type.
        typeOfSwitch.clear();
        // Pairing stops at the shorter array: a 14th switch gets no type, and its turns are
        // ignored.
        for (int i = 0; i < switches.length && i < TYPES.length; i++) {
            typeOfSwitch.put(switches[i], TYPES[i]);
        }
        refresh();
    }

    public void setTvColor(TextView textView, boolean on) {
        textView.setTextColor(on ? COLOR_ON : COLOR_OFF);
    }

    /**
     * A switch was turned; millies: how long it stays open (0 until closed).
     */
    public void onCheckChanged(CompoundButton button, boolean isChecked, long millies) {
        // Null for a switch that was never passed to setSwitchButton; such a turn sends nothing.
        Integer type = typeOfSwitch.get(button);
        if (type == null) {
            return;
        }
        int code = isChecked ? 1 : 0;
        // The progress dialog is hidden on both the success path and the failure path.
        CommonDialogHelper.getInstance().showProgress(false);
        // Turning a switch off always sends 0 as the duration; turning it on for 5 minutes sends
        // 300000 ms.
        ClassRoomPermissionManager.getInstance().modifySwitch(type, code, "", isChecked ? millies : 0,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        // A non-200 code, or no answer at all (passed on as code -1), is handled
                        // as a failure, so the switch is turned back.
                        if (res == null || res.getCode() != 200) {
                            failedCallBack(res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                            return;
                        }
                        CommonDialogHelper.getInstance().hideProgress();
                        // The local state changes only after the server has accepted it. The class
                        // devices are then told over the socket with the same code, 1 for on and 0
                        // for off.
                        ClassRoomPermissionManager.getInstance().getSwitchInfo().setType(type, isChecked, isChecked ? millies : 0);
                        ClassRoomPermissionManager.getInstance().sendSocket(type, code);
                        setLabelColor(button, isChecked);
                        view.changeSuccess(type, isChecked, millies);
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // The listener is unbound around setChecked so that turning the switch
                        // back is not taken as a new turn, which would send another request.
                        view.unBindCheckListener(button);
                        button.setChecked(!isChecked);
                        view.reBindCheckListener(button);
                        ToastUtils.showShort("设置失败 " + errorMsg);
                    }
                });
    }

    /**
     * Splits the class into small classes (each on its own desktop) or joins them again:
     * PUT /api/v4/teachers/{uid}/classrooms/{cid}/classMode {smallClass}.
     */
    public void updateClassMode(boolean smallClass) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // The ids come from ClassRoomConfig at call time, and Locale.ROOT keeps %d in ASCII digits
        // whatever the device language.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/classMode",
                config.getUserId(), config.getClassRoomId());
        Map<String, Object> body = new HashMap<>();
        body.put("smallClass", smallClass);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        // As in onCheckChanged, a missing or non-200 answer goes to
                        // failedCallBack.
                        if (res == null || res.getCode() != 200) {
                            failedCallBack(res == null ? -1 : res.getCode(), res == null ? "" : res.getMsg());
                            return;
                        }
                        CommonDialogHelper.getInstance().hideProgress();
                        DivisionClassManager manager = DivisionClassManager.getInstance();
                        // Keeps the current class list and stores only the new mode.
                        manager.setClassList(manager.getClassList(), smallClass);
                        view.changeSwitchColor(smallClass, true);
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("设置失败 " + errorMsg);
                        // The view is told the opposite mode, so it returns to the state it had
                        // before the change.
                        view.changeSwitchColor(!smallClass, true);
                    }
                });
    }

    /**
     * The classroom was read again: the switches show what ClassSwitchInfo now holds.
     */
    public void setClassDetailBean(ClassDetailResponseBean bean) {
        refresh();
    }

    /**
     * Sets every registered switch from ClassSwitchInfo without reaching onCheckChanged, then
     * colours its label. HashMap order is not fixed, but each switch is handled on its own.
     */
    private void refresh() {
        ClassSwitchInfo info = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        for (Map.Entry<CompoundButton, Integer> e : typeOfSwitch.entrySet()) {
            CompoundButton button = e.getKey();
            boolean on = info.isOn(e.getValue());
            view.unBindCheckListener(button);
            button.setChecked(on);
            view.reBindCheckListener(button);
            setLabelColor(button, on);
        }
    }

    private void setLabelColor(CompoundButton button, boolean on) {
        // Finds the label through the switch's type position in TYPES. For example, the third
        // switch has TYPES[2] and colours labels[2].
        int index = indexOf(typeOfSwitch.get(button));
        if (index >= 0 && index < labels.length) {
            setTvColor(labels[index], on);
        }
    }

    private static int indexOf(Integer type) {
        // Returns the first position of the type, or -1 for null or for a type not in TYPES.
        for (int i = 0; type != null && i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }
}
