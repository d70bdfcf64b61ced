/*
 * Static logging front end that formats messages and writes them to the Android log under the
 * loader's tag. Each public method picks a priority and delegates to log, which returns at once
 * when disabled is set.
 */
package com.lanvitec.loader.util;

import android.util.Log;

import com.lanvitec.loader.core.LoaderCore;

/**
 * @description 日志记录者
 */
public final class Logger {
    private volatile static boolean disabled = false; // 是否废除？

    public static void v(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void e(Throwable ex) {
        log(Log.ERROR, ex, null);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    /**
     * description: 日志捕获的核心
     */
    private static void log(int priority, Throwable ex, String message, Object... args) {
        if (disabled) return;

        String log;
        // Formatting runs only when arguments are given, so a message containing % is logged
        // unchanged when there are none.
        if (args.length > 0) message = String.format(message, args);

        if (ex == null) {
            log = message;
        } else {
            // For e(Throwable) the message is null, so the exception's own message comes before
            // the stack trace.
            String logMessage = message == null ? ex.getMessage() : message;
            String logBody = Log.getStackTraceString(ex);
            log = String.format("%1$s\n%2$s", logMessage, logBody);
        }

        Log.println(priority, LoaderCore.LOG_TAG, log);
    }
}
