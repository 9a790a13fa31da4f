package com.xh.common.util

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permissions the app declares in its manifest: the callback runs once they are granted;
 * missing ones are requested first.
 */
object PermissionReqManager2 {

    private const val TAG_FRAGMENT = "PermissionReqManager2"

    // Permissions granted at run time by the user (the platform's "dangerous" ones).
    private val RUNTIME = setOf(
        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.BODY_SENSORS,
        Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** Requests the declared runtime permissions that are missing, then runs callback. */
    fun checkCommonPermission(activity: FragmentActivity, callback: () -> Unit) {
        val missing = declared(activity).filter {
            it in RUNTIME && ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback()
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG_FRAGMENT).commitAllowingStateLoss()
    }

    /**
     * Declared permissions granted in the system settings (overlay, write settings): runs callback
     * when they are granted, otherwise opens the settings page of the first missing one.
     */
    fun checkSpecialPermission(activity: FragmentActivity, callback: () -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback()
            return
        }
        val declared = declared(activity)
        val uri = Uri.parse("package:" + activity.packageName)
        val action = when {
            Manifest.permission.SYSTEM_ALERT_WINDOW in declared && !Settings.canDrawOverlays(activity) ->
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION
            Manifest.permission.WRITE_SETTINGS in declared && !Settings.System.canWrite(activity) ->
                Settings.ACTION_MANAGE_WRITE_SETTINGS
            else -> null
        }
        if (action == null) {
            callback()
        } else {
            activity.startActivity(Intent(action, uri))
        }
    }

    private fun declared(activity: FragmentActivity): List<String> {
        val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
        return info.requestedPermissions?.toList() ?: emptyList()
    }

    /** Headless fragment that asks for the permissions and takes the answer. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: (() -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (permissions.isEmpty()) {
                // Re-created after a process restart without its request: nothing to do.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(permissions, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                callback?.invoke()
            } else {
                ToastUtils.showShort("请授予应用所需的权限后再使用")
            }
        }
    }
}
