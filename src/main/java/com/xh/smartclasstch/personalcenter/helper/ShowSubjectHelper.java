package com.xh.smartclasstch.personalcenter.helper;

import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;

/**
 * The teacher's subjects as one line of text (fetched at start with the teacher's classes).
 */
public class ShowSubjectHelper {

    private static final ShowSubjectHelper INSTANCE = new ShowSubjectHelper();

    public static ShowSubjectHelper getInstance() {
        return INSTANCE;
    }

    private ShowSubjectHelper() {
    }

    /** e.g. "数学、物理"; empty when the teacher has none. */
    public String getShowSubjectNames() {
        StringBuilder sb = new StringBuilder();
        for (FilterItem item : FilterItemsAbilitiesHelper.getInstance().getAbilities()) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(item.getContent());
        }
        return sb.toString();
    }
}
