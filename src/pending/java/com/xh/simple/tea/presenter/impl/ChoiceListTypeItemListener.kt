/*
 * Applies a list-type popup choice: it shows the label, stores the filter index on the presenter,
 * then clears the list and queries the first page again.
 */
package com.xh.simple.tea.presenter.impl

import android.widget.TextView
import com.xh.simple.tea.weiget.ChoiceListTypePopupManager

/**
 * @describe 列表筛选类型选择监听
 */
class ChoiceListTypeItemListener(
    private val tvListType: TextView, private val itemList: List<String?>,
    private val presenter: TotalCorrectPresenter
) : ChoiceListTypePopupManager.OnItemSelectedListener {
    override fun itemSelected(position: Int) {
        tvListType.text = itemList[position]
        tvListType.isSelected = false
        presenter.mFilterType = position
        // Filter index 3 passes true to clearAnswerList; any other index passes false.
        presenter.mView?.clearAnswerList(presenter.mFilterType == 3)
        presenter.queryFirstPageStudentAnswerList()
    }

    override fun onDialogDismiss() {
        tvListType.isSelected = false
    }

}
