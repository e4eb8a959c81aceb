package com.obbetix.lotoopico1.util.phoneutil;

import java.util.Locale;

/**
 * Storage sizes as text.
 */
public class PhoneMemoryUtil {

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, two decimals, e.g. 1536 gives
     * "1.50KB" and 512 gives "512B".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f", value) + units[unit];
    }
}
