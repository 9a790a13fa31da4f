package com.xh.business_module.response.model;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Tasks found by the teacher's file search (first page).
 */
public class SearchTaskResponse extends BaseResBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<PageDTO> page;

        public List<PageDTO> getPage() {
            return page;
        }

        /** One task found, with the name of its classroom. */
        public static class PageDTO extends TaskDetail {
        }
    }
}
