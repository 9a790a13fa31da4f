package com.xh.business_module.db;

/**
 * Data version of one locally cached table set (a page or a desktop), keyed by name.
 * 0 means "no local data yet": the server then sends everything.
 */
public class TableVersion {
    private String tableName;
    private long dataVersion;

    public TableVersion(String tableName, long dataVersion) {
        this.tableName = tableName;
        this.dataVersion = dataVersion;
    }

    public String getTableName() {
        return tableName;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }
}
