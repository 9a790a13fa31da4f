package com.xh.comm.utils;

/**
 * The version of the client that made the current classroom (its version name, e.g. "v5.8.2",
 * as a number: 50802). Classrooms made before v6.0.0 keep the old-style features.
 */
public class ClassRoomVersionUtil {

    private static final int NEW_VERSION = 60000;
    private static int version;

    private ClassRoomVersionUtil() {
    }

    /** Reads the version name, remembers it for the classroom and returns it (0 when unreadable). */
    public static int getVersion(String versionName) {
        version = parse(versionName);
        return version;
    }

    /** Whether the classroom was made by an old client. */
    public static boolean clientOldVersion() {
        return version > 0 && version < NEW_VERSION;
    }

    public static void reset() {
        version = 0;
    }

    private static int parse(String versionName) {
        if (versionName == null) {
            return 0;
        }
        String[] parts = versionName.replaceAll("[^0-9.]", "").split("\\.");
        int value = 0;
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length && !parts[i].isEmpty()) {
                try {
                    part = Math.min(Integer.parseInt(parts[i]), 99);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            value = value * 100 + part;
        }
        return value;
    }
}
