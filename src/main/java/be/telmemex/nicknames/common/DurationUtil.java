package be.telmemex.nicknames.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes time spans such as "1d12h" or "30m"
 */
public class DurationUtil {

    /**
     * A number, optional spaces, then one unit. Text between the parts is skipped, so "1d x 12h"
     * reads as 1d12h. The input is lowercased first.
     */
    private static final Pattern PART = Pattern.compile("(\\d+)\\s*([wdhms])");
    private static final String UNITS = "wdhms";
    /**
     * In the same order as UNITS: week, day, hour, minute, second.
     */
    private static final long[] MILLIS = {604800000L, 86400000L, 3600000L, 60000L, 1000L};

    /**
     * Turns a span into a point in time
     *
     * @param span   The span, e.g. "1d12h"
     * @param future true for now plus the span, false for now minus the span
     * @return The point in time in milliseconds
     */
    public static long parseTime(String span, boolean future) {
        long millis = 0;
        Matcher matcher = PART.matcher(span.toLowerCase());
        while (matcher.find()) {
            // A span with no matching part adds nothing, so the result is the current time. Digits
            // beyond the long range throw NumberFormatException.
            millis += Long.parseLong(matcher.group(1)) * MILLIS[UNITS.indexOf(matcher.group(2))];
        }
        // "1d12h" gives 86400000 + 12 × 3600000 = 129600000 ms from now.
        return System.currentTimeMillis() + (future ? millis : -millis);
    }

    /**
     * Writes a span readably, e.g. "1d 2h 5m 3s"
     *
     * @param millis The span in milliseconds
     * @return The readable span
     */
    public static String formatTime(long millis) {
        StringBuilder text = new StringBuilder();
        // Starts at days, so weeks are never written: eight days print "8d". Millis under a second
        // are dropped, so 999 and negative spans give "0s".
        for (int i = 1; i < MILLIS.length; i++) {
            long amount = millis / MILLIS[i];
            millis %= MILLIS[i];
            if (amount > 0) text.append(text.length() > 0 ? " " : "").append(amount).append(UNITS.charAt(i));
        }
        return text.length() > 0 ? text.toString() : "0s";
    }
}
