/*
 * Reads every stored menu entry through an AbstractRxAsyncTask and hands the list to the presenter
 * given at construction. call() queries the store and onResult passes the result on. The model
 * keeps no state besides that presenter, and each queryAllMenus call starts a new task.
 */
package com.xh.desktop.model.impl;

import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.dbhelper.MenuDetailDaoHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.desktop.model.IFunctionLeftChildToolsModel;
import com.xh.desktop.presenter.IFunctionLeftChildToolsPresenter;

import java.util.ArrayList;

/**
 * Reads the tool menu from the local store (the start page saved the server's menu there).
 */
public class FunctionLeftChildToolsModel implements IFunctionLeftChildToolsModel {

    private final IFunctionLeftChildToolsPresenter presenter;

    public FunctionLeftChildToolsModel(IFunctionLeftChildToolsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void queryAllMenus() {
        new AbstractRxAsyncTask<ArrayList<MenuDetail>>() {
            @Override
            protected ArrayList<MenuDetail> call() {
                // Whatever queryAll returns, including an empty list, goes to callBackAllMenus
                // unchanged.
                return MenuDetailDaoHelper.getInstance().queryAll();
            }

            @Override
            protected void onResult(ArrayList<MenuDetail> menus) {
                presenter.callBackAllMenus(menus);
            }
        }.execute();
    }
}
