package com.xh.smartclasstch.createclassroom.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the create/edit classroom page and keeps the class time last chosen there, so the page
 * (and the time picker) can restore it.
 */
public class CreateClassroomTimeManager {

    /**
     * The create page. It is named rather than referenced because the create-classroom screens are
     * not part of this build yet.
     */
    private static final String CREATE_CLASS_ACTIVITY = "com.xh.smartclasstch.createclassroom.ui.impl.BaseCreateClassActivity";

    private static final CreateClassroomTimeManager INSTANCE = new CreateClassroomTimeManager();

    private long lastBeginTime;
    private long lastEndTime;

    public static CreateClassroomTimeManager getInstance() {
        return INSTANCE;
    }

    private CreateClassroomTimeManager() {
    }

    /**
     * @param bundle page arguments, delivered as the intent's "bundle" extra
     */
    public void launchCreateClassActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context, CREATE_CLASS_ACTIVITY);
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

    /**
     * Forgets every chosen time; called when the create page closes.
     */
    public void clear() {
        lastBeginTime = 0;
        lastEndTime = 0;
    }
}
