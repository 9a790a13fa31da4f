package com.xh.xhcore.common.base;

/**
 * What every MVP view offers its presenter. The screen bases (activity, fragment, dialog
 * fragment) implement these.
 */
public interface IBaseView {

    void showProgress();

    /**
     * @param cancelable "true" lets back or an outside tap close the progress dialog
     */
    void showProgress(String cancelable);

    void hideProgress();

    void showToast(String msg);
}
