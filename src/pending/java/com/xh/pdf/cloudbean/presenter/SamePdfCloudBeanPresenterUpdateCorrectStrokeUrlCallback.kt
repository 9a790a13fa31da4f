/*
 * Handles the result of the request that saves a corrected stroke URL for an answer. On success it
 * closes the progress dialog, stores the URL as the first answer's reply, shows a toast and runs
 * the continuation. On failure it closes the progress and shows the presenter's fail dialog, whose
 * retry repeats the same update with the same arguments.
 */
package com.xh.pdf.cloudbean.presenter

import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager

internal class SamePdfCloudBeanPresenterUpdateCorrectStrokeUrlCallback(private val cloudBeanAnswerBean: CloudBeanAnswerBean, private val strokeUrl: String, private val presenter: SamePdfCloudBeanPresenter, private val runnable: Runnable) : CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
    override fun onSuccess(result: BaseResBean?) {
        CommonDialogHelper.getInstance().hideProgress()
        cloudBeanAnswerBean.answers[0].reply = strokeUrl
        presenter.mView?.showToast("保存成功")
        // The continuation runs only after the local answer already holds the new URL.
        runnable.run()
    }

    override fun onFails(code: Int, reason: String) {
        CommonDialogHelper.getInstance().hideProgress()
        presenter.showFailDialog(reason, true) { presenter.updateCorrectStrokeUrl(strokeUrl, cloudBeanAnswerBean, runnable) }
    }
}
