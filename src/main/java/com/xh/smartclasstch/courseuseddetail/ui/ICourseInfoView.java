package com.xh.smartclasstch.courseuseddetail.ui;

import com.xh.desktop.ui.AbstractDesktopBeginsPrepareView;
import com.xh.desktop.ui.IClassRoomDesktopBeginsPrepareView;

/**
 * 备课桌面 视图接口
 */

public abstract class ICourseInfoView extends AbstractDesktopBeginsPrepareView implements IClassRoomDesktopBeginsPrepareView {
}
