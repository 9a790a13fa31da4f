package frame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Questions about other apps installed on the device.
 */
public class AppUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * True when the app is installed with at least the given version code.
     */
    public static boolean checkAppWithVersion(Context context, String packageName, int minVersionCode) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && info.versionCode >= minVersionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
