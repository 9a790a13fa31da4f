package com.xh.business_module.log;

/**
 * The business log under its module's name; hands on to com.xh.common.log.ZhLog.
 */
public class ZhLog {

    public static void log(String msg) {
        com.xh.common.log.ZhLog.log(msg);
    }

    public static void logppt(String msg) {
        com.xh.common.log.ZhLog.logppt(msg);
    }
}
