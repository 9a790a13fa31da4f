package com.xh.business_module.schoolmode.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * School mode (in-school box) data: the classes that have a server on the school box, with that
 * server's base URL. The box fills it; without a box it stays empty.
 */
public class SchoolModeConfig {

    private static final Map<Integer, String> classServers = new HashMap<>();

    /**
     * Class id -> base URL of its server on the school box (a copy).
     */
    public static synchronized Map<Integer, String> getClassServers(Context context) {
        return new HashMap<>(classServers);
    }

    /**
     * Ids of the classes that can run in school mode.
     */
    public static synchronized List<Integer> getUsefulClassIds() {
        return new ArrayList<>(classServers.keySet());
    }

    public static synchronized void clearData() {
        classServers.clear();
    }
}
