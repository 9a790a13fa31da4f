package com.xh.desktop.ui;

import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.xhcore.common.base.IBaseView;

/**
 * The import page (pick the classrooms whose tasks to import) as its presenter sees it.
 */
public interface IImportSelectClassesView extends IBaseView {

    /** Whether the page searches by keyword now (instead of listing). */
    boolean isKeyWordSearchMode();

    /**
     * @param isFirstPage  the page replaces the list instead of extending it
     * @param isLoadFinish no more pages follow
     */
    void onSearchClassBack(ClassRoomListResponseBean bean, boolean isFirstPage, boolean isLoadFinish);

    void onSearchClassFailed();
}
