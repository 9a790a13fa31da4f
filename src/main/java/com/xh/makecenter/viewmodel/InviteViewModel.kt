/*
 * Holds LiveData for invite handling: the unhandled invite count, the invite message list and the
 * outcome of accepting or refusing an invite. Each method forwards to InviteReqManager. On success
 * it writes the result into its field, and on failure it shows a toast.
 */
package com.xh.makecenter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.InviteMessageContent
import com.xh.makecenter.manager.InviteReqManager

class InviteViewModel : ViewModel() {

    companion object {
        private const val TAG = "InviteViewModel"
    }

    val mQueryMyInviteMessageList = MutableLiveData<List<InviteMessageContent>>()
    val mQueryMyUnhandledInviteMessageResult = MutableLiveData<Int>()
    val mAgreeOrRefuseInviteResult = MutableLiveData<Pair<Int, Boolean>>()
    var mTotalElements: Long = 0

    fun queryMyUnhandledInviteMessage() {
        InviteReqManager.queryMyUnhandledInviteMessage(
            {
                mQueryMyUnhandledInviteMessageResult.value = it
            }, {
                ToastUtils.showShort(it)
            }
        )
    }

    fun queryMyInviteMessageList(isRefresh: Boolean) {
        InviteReqManager.queryMyInviteMessageList(isRefresh,
            {
                mQueryMyInviteMessageList.value = it
            }, {
                // A failed list load publishes null, so observers must handle null as well as a
                // list.
                mQueryMyInviteMessageList.value = null
                ToastUtils.showShort(it)
            }
        )
    }

    fun agreeOrRefuseInvite(isAgree: Boolean, joinId: Int) {
        InviteReqManager.agreeOrRefuseInvite(isAgree, joinId,
            {
                // Publishes the joinId together with the decision so an observer can tell which
                // invite changed, for example (12, false) after refusing invite 12.
                mAgreeOrRefuseInviteResult.value = Pair<Int, Boolean>(joinId, isAgree)
            },
            {
                ToastUtils.showShort(it)
            }
        )
    }
}
