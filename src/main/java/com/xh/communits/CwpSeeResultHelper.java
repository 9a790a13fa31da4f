package com.xh.communits;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Counts the students who watched a courseware video task.
 */
public class CwpSeeResultHelper {

    private static final CwpSeeResultHelper INSTANCE = new CwpSeeResultHelper();

    public static CwpSeeResultHelper getInstance() {
        return INSTANCE;
    }

    private CwpSeeResultHelper() {
    }

    /** The number of different ids in the comma-separated viewer list. */
    public int calcSeeNumber(String viewedIds) {
        if (TextUtils.isEmpty(viewedIds)) {
            return 0;
        }
        Set<String> ids = new HashSet<>();
        for (String id : viewedIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids.size();
    }
}
