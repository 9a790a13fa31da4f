package com.xh.smartclasstch.createclassroom.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xh.smartclasstch.createclassroom.ui.impl.BaseCreateClassActivity;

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

    private long lastBeginTime;
    private long lastEndTime;
    private ICallBackChooseDateAndTimeListener chooseListener;

    public static CreateClassroomTimeManager getInstance() {
        return INSTANCE;
    }

    private CreateClassroomTimeManager() {
    }

    /**
     * @param bundle page arguments, delivered as the intent's "bundle" extra
     */
    public void launchCreateClassActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BaseCreateClassActivity.class);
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

    public void setCallBackChooseDateAndTimeListener(ICallBackChooseDateAndTimeListener listener) {
        chooseListener = listener;
    }

    /**
     * Forgets every chosen time and the listener; called when the create page closes.
     */
    public void clear() {
        lastBeginTime = 0;
        lastEndTime = 0;
        chooseListener = null;
    }
}
