/*
 * Reads this app's package name and its installed version name and code from the PackageManager,
 * using the context that Utils holds.
 */
package com.xh.xhcore.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xh.common.util.Utils;

/**
 * This app's package and version.
 */
public class XHAppUtil {

    public static String getPackageName() {
        return Utils.getContext().getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            // A lookup failure becomes null here, which getVersionName turns into an empty string
            // and getVersionCode into 0.
            return Utils.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
