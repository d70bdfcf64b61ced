/*
 * Stream helpers: a buffered copy that reports progress and may stop early, and a close that
 * swallows exceptions.
 */
package com.lanvitec.loader.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @description 简单的I/O方法工具
 */
public final class IoUtils {
    private static boolean shouldStopCopy(CopyProgressListener listener, int current, int total) {
        // A listener can stop the copy only before 75 percent: with a total of 1000, returning
        // false at 700 bytes stops the copy, while at 800 bytes it continues.
        return listener != null && !listener.onProgress(current, total) && (long) current * 100 < 75L * total;
    }

    /*
     * @description: 复制完成返回true；listener要求在75%之前中止时返回false
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyProgressListener listener) throws IOException {
        boolean b = false;
        int current = 0;
        // available() is only an estimate, so the total may be 0 or too small; with a total of 0,
        // the listener can never stop the copy.
        int total = is.available();
        byte[] bytes = new byte[32 * 1024];
        int count;
        // Ask the listener once before the first read
        if (shouldStopCopy(listener, current, total)) return b;
        while ((count = is.read(bytes, 0, bytes.length)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (shouldStopCopy(listener, current, total)) return b;
        }
        return true;
    }

    public static void closeSilently(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            // Do nothing
        }
    }
}
