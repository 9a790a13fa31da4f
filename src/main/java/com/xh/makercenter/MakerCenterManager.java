package com.xh.makercenter;

import android.content.Context;

import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclasstch.homepage.ui.IClassListView;

/**
 * Entry to the course-maker-center module. That module belongs to the maker-center app variant
 * and is not part of this app: no own class-list presenter, no narrator library.
 */
public class MakerCenterManager {

    private static final MakerCenterManager INSTANCE = new MakerCenterManager();

    public static MakerCenterManager getInstance() {
        return INSTANCE;
    }

    private MakerCenterManager() {
    }

    /**
     * The maker center's own class-list presenter; null here, so the default one is used.
     */
    public ClassListPresenter getClassListPresenter(IClassListView view) {
        return null;
    }

    public void launchNarratorLibrary(Context context) {
        ToastUtils.showShort("当前版本不支持旁白库");
    }
}
