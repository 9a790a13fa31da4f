package com.xh.desktop.ui;

import android.widget.RelativeLayout;

import com.xh.business_module.db.MenuDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * The left tool menu of the desktop as its presenter sees it.
 */
public interface IFunctionLeftChildToolsView extends IBaseView {

    /** Shows the menu (or the loading / reload state the menu store is in). */
    void queryCallBackupdateAdapter(List<MenuDetail> datas);

    /** The broadcast row under the tools. */
    RelativeLayout getRlBroadCast();
}
