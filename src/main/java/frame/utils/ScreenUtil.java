package frame.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Screen and content sizes in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the activity's content area; before layout, the screen less the status bar. */
    public static int getContentHeight(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null && content.getHeight() > 0) {
            return content.getHeight();
        }
        return getScreenHeight(activity) - getStatusHeight(activity);
    }
}
