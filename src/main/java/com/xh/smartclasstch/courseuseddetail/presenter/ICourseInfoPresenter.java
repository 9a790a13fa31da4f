/*
 * Adds no methods; it only extends the desktop prepare presenter contract.
 */
package com.xh.smartclasstch.courseuseddetail.presenter;

import com.xh.desktop.presenter.IClassRoomDesktopBeginsPreparePresenter;

public interface ICourseInfoPresenter extends IClassRoomDesktopBeginsPreparePresenter {

}
