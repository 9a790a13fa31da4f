/*
 * Samples the app's received-byte counter on a main-looper handler once a second while running is
 * set. Each sample is compared with the previous one, kept in lastBytes and lastTime, and the rate
 * goes out through ContextMessage.sendMsg. startMonitorNetSpeed resets lastBytes to -1, so its
 * first sample only sets the baseline and the first speed arrives one period later.
 */
package com.xh.comm.manager;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.xh.common.util.ContextMessage;

import java.util.Locale;

/**
 * Measures the app's download speed once a second while started and sends it as
 * "action_monitor_net_speed" (a String such as "(12.5KB/s)").
 */
public final class NetSpeedManager {

    public static final String ACTION_MONITOR_NET_SPEED = "action_monitor_net_speed";
    private static final long PERIOD_MS = 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static long lastBytes = -1;
    private static long lastTime;
    private static boolean running;

    private static final Runnable measure = new Runnable() {
        @Override
        public void run() {
            long bytes = TrafficStats.getUidRxBytes(Process.myUid());
            long now = System.currentTimeMillis();
            // the platform may not count per-app traffic: then there is nothing to show
            if (bytes != TrafficStats.UNSUPPORTED && lastBytes >= 0 && now > lastTime) {
                // Bytes per millisecond times 1000 gives bytes per second, and dividing by 1024
                // gives KB/s; 12800 bytes over 1000 ms is 12.5 KB/s.
                double kbPerSecond = (bytes - lastBytes) * 1000.0 / (now - lastTime) / 1024.0;
                ContextMessage.sendMsg(ACTION_MONITOR_NET_SPEED, format(kbPerSecond));
            }
            lastBytes = bytes == TrafficStats.UNSUPPORTED ? -1 : bytes;
            lastTime = now;
            // removeCallbacks in endMonitorNetSpeed drops a sample that is still queued, and this
            // check keeps a sample that is already running from queuing the next one.
            if (running) {
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    private NetSpeedManager() {
    }

    public static void startMonitorNetSpeed() {
        if (running) {
            return;
        }
        running = true;
        lastBytes = -1;
        handler.post(measure);
    }

    public static void endMonitorNetSpeed() {
        running = false;
        handler.removeCallbacks(measure);
    }

    private static String format(double kbPerSecond) {
        // From 1024 KB/s upward the value is shown in MB, so 2048 KB/s becomes "(2.0MB/s)".
        if (kbPerSecond >= 1024) {
            return String.format(Locale.getDefault(), "(%.1fMB/s)", kbPerSecond / 1024);
        }
        return String.format(Locale.getDefault(), "(%.1fKB/s)", kbPerSecond);
    }
}
