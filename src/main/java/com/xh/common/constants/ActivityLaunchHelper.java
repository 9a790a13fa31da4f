/*
 * Launches an activity of this app chosen by simple class name. find scans the package's
 * registered activities for a name ending in that simple name, and jump sets that class as the
 * intent's component. It then starts the intent from the top activity, or from the application
 * context with a new-task flag when there is none. An unknown name only shows a toast.
 */
package com.xh.common.constants;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

/**
 * Opens a screen of another module by its class's simple name, as registered in this app's
 * manifest; a screen that is not registered is reported to the teacher.
 */
public class ActivityLaunchHelper {

    private ActivityLaunchHelper() {
    }

    public static void jump(String simpleName, Intent intent) {
        Context context = Utils.getContext();
        String className = find(context, simpleName);
        if (className == null) {
            ToastUtils.showShort("暂不支持打开该内容");
            return;
        }
        // A null intent becomes an empty one; a given intent is changed in place by setComponent.
        Intent launch = intent == null ? new Intent() : intent;
        launch.setComponent(new ComponentName(context.getPackageName(), className));
        Activity top = ContextMessage.getTopActivity();
        if (top != null) {
            top.startActivity(launch);
        } else {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    private static String find(Context context, String simpleName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    // Matched by the suffix "." + simpleName, and the first match in manifest
                    // order wins. For example, "LoginActivity" matches "a.b.LoginActivity" but not
                    // "a.b.XLoginActivity".
                    if (activity.name.endsWith("." + simpleName)) {
                        return activity.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always there
        }
        // Null when no registered activity matches, or when the lookup fails.
        return null;
    }
}
