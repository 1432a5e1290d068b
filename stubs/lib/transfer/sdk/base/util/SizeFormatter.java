/*
 * Stand-in for the file-transfer SDK's size formatter: "512 B", "1.5 KB", "20.0 MB".
 */
package lib.transfer.sdk.base.util;

import java.util.Locale;

public final class SizeFormatter {
    private SizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        for (; size >= 1024 && unit < units.length - 1; unit++) {
            size /= 1024;
        }
        return String.format(Locale.getDefault(), "%.1f %s", size, units[unit]);
    }
}
