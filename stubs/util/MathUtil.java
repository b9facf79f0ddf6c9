// Stand-in for the media player library: numeric helpers.
package util;

public final class MathUtil {
    /** Never throws: when max is below min, min wins. */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
