package com.xh.authority;

/**
 * Callbacks of the teacher's permission fetch (AppPermissionManager.init()).
 */
public class OnGetPermissionHelper {

    public interface OnGetPermissionListener {
        /**
         * One result per permission id once the list has arrived.
         */
        void onResult(int permissionId, boolean hasPermission);

        /**
         * The list could not be fetched.
         */
        default void onGetFailed(int code, String msg) {
        }
    }
}
