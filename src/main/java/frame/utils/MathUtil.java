package frame.utils;

public class MathUtil {

    /** value kept within [min, max]. */
    public static int limitValue(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }
}
