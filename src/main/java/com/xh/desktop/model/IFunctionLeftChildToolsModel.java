package com.xh.desktop.model;

/**
 * Data of the left tool menu; results go to the presenter.
 */
public interface IFunctionLeftChildToolsModel {

    /** The teacher's tool menu as the start page stored it. */
    void queryAllMenus();
}
