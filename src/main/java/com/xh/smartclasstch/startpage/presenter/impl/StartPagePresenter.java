/*
 * Picks which startup request the model makes and turns a result code into view calls.
 * initStartPage chooses between the big-screen app-info request and the regular start-page
 * request. The model is built with this presenter passed in. callBackRequest maps a code and
 * message to the view's success or error method.
 */
package com.xh.smartclasstch.startpage.presenter.impl;

import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.smartclasstch.startpage.model.IStartPageModel;
import com.xh.smartclasstch.startpage.model.impl.StartPageModel;
import com.xh.smartclasstch.startpage.presenter.IStartPagePresenter;
import com.xh.smartclasstch.startpage.ui.IStartPageView;
import com.xh.smartclasstch.startpage.ui.impl.AppVersionCheckTipDialog;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 启动页面的p层实现类
 */
public  class StartPagePresenter extends XhBasePresenter<IStartPageView> implements IStartPagePresenter {


    private IStartPageModel iStartPageModel;
    /**
     * The view that callBackRequest reports to; it is set once in the constructor.
     */
    private IStartPageView mIStartPageView;


    public StartPagePresenter(IStartPageView iStartPageView) {
        mIStartPageView = iStartPageView;
        iStartPageModel=new StartPageModel(this);
    }


    @Override
    public void initStartPage() {
        // The big-screen request runs only when the screen is big and one of the two role checks
        // holds; every other case uses the regular start-page request.
        if (ScreenConfig.isBigScreen() && (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
            iStartPageModel.getBigScreenAppInfo();
        } else {
            iStartPageModel.requestStartPage();
        }
    }


    @Override
    public void showAppVersionDialog(String dialogTag) {
        new AppVersionCheckTipDialog(dialogTag).removeAndShowDialog("AppVersionCheckTipDialog");
    }

    @Override
    public void callBackRequest(int code, String msg) {
        // Code 0 is success: subject or class info is requested with a null callback, and all
        // subjects are also requested when isCorrectCenter holds, before the view is told. Any
        // other code goes to requestError with its message.
        if (code == 0) {
            FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(null);
            if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
                FilterItemsAbilitiesHelper.getInstance().requestAllSubject(null);
            }
            mIStartPageView.requestSuccess();
        } else {
            mIStartPageView.requestError(code, msg);
        }
    }

}
