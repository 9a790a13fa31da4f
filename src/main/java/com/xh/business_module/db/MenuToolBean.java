package com.xh.business_module.db;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Response of /api/v1/tool/appType/{appType}: the tool menu of the classroom desktop.
 */
public class MenuToolBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MenuDetail> tools;

        public List<MenuDetail> getTools() {
            return tools;
        }
    }
}
