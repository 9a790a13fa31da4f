/*
 * Carries the server reply listing the ids of tasks that a course update changed, nested in data
 * on top of the common BaseResBean fields.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.HashSet;
import java.util.Set;

/**
 * Answer to taking the published course update: the tasks it changed.
 */
public class ConfirmUpdateTaskResponseBean extends BaseResBean {
    private ConfirmUpdateTaskDateBean data;

    public ConfirmUpdateTaskDateBean getData() {
        return data;
    }

    public void setData(ConfirmUpdateTaskDateBean data) {
        this.data = data;
    }

    /**
     * Ids of the updated tasks.
     */
    public static class ConfirmUpdateTaskDateBean {
        private HashSet<String> updatedTaskIds;

        public void setUpdatedTaskIds(HashSet<String> updatedTaskIds) {
            this.updatedTaskIds = updatedTaskIds;
        }

        public Set<String> getUpdatedTaskIds() {
            // Never returns null. When the JSON has no updatedTaskIds, a fresh empty set is
            // returned, and adding to that set does not store it in the bean.
            return updatedTaskIds == null ? new HashSet<>() : updatedTaskIds;
        }
    }
}
