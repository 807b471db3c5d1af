package com.solraria.kaas.ble;

import org.joda.time.DateTime;

/**
 * Small helpers shared by the BLE layer and its callers.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean nonNull(Object object) {
        return object != null;
    }

    /**
     * @return the time between start and end, e.g. "1234 ms"
     */
    public static String parseToIntervalTime(DateTime start, DateTime end) {
        if (start == null || end == null) {
            return "unknown";
        }
        return (end.getMillis() - start.getMillis()) + " ms";
    }

    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * Reads the first four bytes as an unsigned 32-bit big-endian number.
     */
    public static long uint32(byte[] bytes) {
        return ((bytes[0] & 0xFFL) << 24)
                | ((bytes[1] & 0xFFL) << 16)
                | ((bytes[2] & 0xFFL) << 8)
                | (bytes[3] & 0xFFL);
    }
}
