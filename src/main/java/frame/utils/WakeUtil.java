/*
 * A static field holds at most one partial wake lock. Both methods are synchronized on the class,
 * so a request and a release never interleave.
 */
package frame.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU running (partial wake lock) while a classroom is open.
 */
public class WakeUtil {

    private static PowerManager.WakeLock wakeLock;

    private WakeUtil() {
    }

    public static synchronized void requestCpuWakeUp(Context context) {
        // A repeat request while the lock is held does nothing, so requests don't stack and a
        // single release ends it.
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "classroom:cpu");
        wakeLock.acquire();
    }

    public static synchronized void releaseCpuWake() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
