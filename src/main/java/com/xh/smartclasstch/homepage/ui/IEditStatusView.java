package com.xh.smartclasstch.homepage.ui;

/**
 * Screens that host a classroom list with an edit bar (selected count, select-all, cancel).
 */
public interface IEditStatusView {

    void setNum(String num);

    void setEditStatus(boolean status);

    boolean isCheckAll();

    void setCheckAll(boolean checkAll);
}
