/*
 * A thin wrapper over String.format with a fixed locale; e.g. "%.1f" of 1.5 gives "1.5", never
 * "1,5".
 */
package flipboard.toolbox;

import java.util.Locale;

public class Format {
    /**
     * Formats with a fixed locale, so that log lines read the same on every device.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
