package frame.utils;

import java.util.UUID;

/**
 * Unique ids for things made on this device.
 */
public class UuidUtil {

    private UuidUtil() {
    }

    /**
     * A random UUID as 32 hex digits (no dashes).
     */
    public static String genUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
