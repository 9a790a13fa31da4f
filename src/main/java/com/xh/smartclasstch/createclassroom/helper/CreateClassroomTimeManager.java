package com.xh.smartclasstch.createclassroom.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.smartclasstch.createclassroom.calendar.ClassRoomTimePickerDialog;
import com.xh.smartclasstch.createclassroom.calendar.bean.CalendarCallBackBean;
import com.xh.smartclasstch.createclassroom.ui.impl.BfyCreateClassActivity;
import com.xh.smartclasstch.createclassroom.ui.impl.LykCreateClassActivity;
import com.xh.smartclasstch.createclassroom.ui.impl.YktCreateClassActivity;

import java.util.Date;

/**
 * Opens the create/edit classroom page and keeps the class time last chosen there, so the page
 * (and the time picker) can restore it.
 */
public class CreateClassroomTimeManager {

    private static final CreateClassroomTimeManager INSTANCE = new CreateClassroomTimeManager();

    /** Told when a class time is chosen or cleared. */
    public interface ICallBackChooseDateAndTimeListener {
        /** @param classTimeLong length of the class in minutes */
        void callBackDate(Date beginTime, Date endTime, int classTimeLong);

        void clearSelectTime();
    }

    /** What the time picker offers in this app. */
    public static class TimeConfig {
        /** A chosen time can be taken back (the class then starts when created). */
        public boolean showClearTime() {
            return true;
        }

        /** The class length is chosen with the start. */
        public boolean showTimeLong() {
            return true;
        }
    }

    public final TimeConfig config = new TimeConfig();
    private long lastBeginTime;
    private long lastEndTime;
    /** The times sent for checking before they are taken. */
    private long checkLastBeginTime;
    private long checkLastEndTime;
    private ICallBackChooseDateAndTimeListener chooseListener;

    public static CreateClassroomTimeManager getInstance() {
        return INSTANCE;
    }

    private CreateClassroomTimeManager() {
    }

    /**
     * Opens the create page of the app variant (Bfy, Lyk, else Ykt).
     *
     * @param bundle page arguments, delivered as the intent's "bundle" extra
     */
    public void launchCreateClassActivity(Context context, Bundle bundle) {
        RoleJudgmentHelper role = RoleJudgmentHelper.getInstance();
        Class<?> page = role.isBaiFenYunApp() ? BfyCreateClassActivity.class
                : role.isLianYunKeApp() ? LykCreateClassActivity.class : YktCreateClassActivity.class;
        Intent intent = new Intent(context, page);
        intent.putExtra("bundle", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public long getLastBeginTime() {
        return lastBeginTime;
    }

    public void setLastBeginTime(long lastBeginTime) {
        this.lastBeginTime = lastBeginTime;
    }

    public long getLastEndTime() {
        return lastEndTime;
    }

    public void setLastEndTime(long lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    public long getCheckLastBeginTime() {
        return checkLastBeginTime;
    }

    public void setCheckLastBeginTime(long checkLastBeginTime) {
        this.checkLastBeginTime = checkLastBeginTime;
    }

    public long getCheckLastEndTime() {
        return checkLastEndTime;
    }

    public void setCheckLastEndTime(long checkLastEndTime) {
        this.checkLastEndTime = checkLastEndTime;
    }

    /**
     * Opens the time picker on the top screen, at the time last chosen; the server checks the
     * time before it is taken, and the listener hears the choice.
     */
    public void showChooseDate() {
        Bundle args = new Bundle();
        args.putBoolean("checkTime", true);
        args.putBoolean("isPreSetClass", ClassRoomConfig.getInstance().getIsPresetClass());
        if (lastBeginTime > 0 && lastEndTime > 0) {
            args.putParcelable("default_value", new CalendarCallBackBean(new Date(lastBeginTime), new Date(lastEndTime),
                    (int) ((lastEndTime - lastBeginTime) / 60000)));
        }
        ClassRoomTimePickerDialog dialog = new ClassRoomTimePickerDialog();
        dialog.setOnConfirmClickListener(new ClassRoomTimePickerDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(CalendarCallBackBean bean) {
                if (chooseListener != null) {
                    chooseListener.callBackDate(bean.getStartDate(), bean.getEndDate(), bean.getClassTimeLong());
                }
            }

            @Override
            public void clearTime() {
                if (chooseListener != null) {
                    chooseListener.clearSelectTime();
                }
            }
        });
        dialog.removeAndShowDialog(ClassRoomTimePickerDialog.class.getSimpleName(), args);
    }

    public void setCallBackChooseDateAndTimeListener(ICallBackChooseDateAndTimeListener listener) {
        chooseListener = listener;
    }

    /**
     * Forgets every chosen time and the listener; called when the create page closes.
     */
    public void clear() {
        lastBeginTime = 0;
        lastEndTime = 0;
        checkLastBeginTime = 0;
        checkLastEndTime = 0;
        chooseListener = null;
    }
}
