// Stand-in for the analytics SDK's view helpers: no click info is collected, so no event follows.
package com.sensorsdata.analytics.android.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import org.json.JSONObject;

public class AopUtil {

    /**
     * Always false here and leaves the properties untouched, whereas the SDK fills in the clicked
     * view's details.
     */
    public static boolean injectClickInfo(View view, JSONObject properties, boolean isFromUser) {
        return false;
    }

    public static Activity getActivityFromContext(Context context, View view) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Object addViewPathProperties(Activity activity, View view, JSONObject properties) {
        return null;
    }
}
