/*
 * Gives the current time as epoch milliseconds, the same value as System.currentTimeMillis.
 */
package com.tormetra.android.pos.util;

public final class WicashDatetimeUtils {

    private WicashDatetimeUtils() {
    }

    /**
     * Milliseconds since the epoch, which is counted in UTC whatever the device's time zone.
     */
    public static long currentTimeMillisUTC() {
        return System.currentTimeMillis();
    }
}
