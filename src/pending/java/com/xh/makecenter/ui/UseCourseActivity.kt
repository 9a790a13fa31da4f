/*
 * Shows two three-column grids of names, one for classes and one for students, plus back, deadline
 * and save buttons. Both grids use UseCourseAdapter; its isStudent flag decides whether each cell
 * shows a delete button. Both adapters start with no data. Deleting in the student grid removes
 * that cell through a child-click listener. Button clicks pass a quick-click guard in onClick
 * before any action runs.
 */
package com.xh.makecenter.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.smartclasstch.R

class UseCourseActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView, View.OnClickListener {

    private var mBtnBack: AppCompatImageView? = null
    private var mBtnSave: CommonShapeButton? = null
    private var mBtnDeadline: AppCompatTextView? = null
    private var mRecyclerViewClass: RecyclerView? = null
    private var mRecyclerViewStudent: RecyclerView? = null
    private var mBtnAddStudent: AppCompatTextView? = null
    private var mClassAdapter: UseCourseAdapter? = null
    private var mStudentAdapter: UseCourseAdapter? = null

    override fun getLayoutResId() = R.layout.layout_activity_use_course

    override fun initPresenter() = SimplePresenter()

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mBtnSave = findViewById(R.id.btn_save)
        mBtnDeadline = findViewById(R.id.btn_deadline)
        mRecyclerViewClass = findViewById(R.id.recycler_view_class)
        mRecyclerViewStudent = findViewById(R.id.recycler_view_student)
        mBtnAddStudent = findViewById(R.id.btn_add_student)

        mRecyclerViewClass!!.layoutManager = GridLayoutManager(this, 3)
        // The false flag keeps the delete button gone in every class cell.
        mClassAdapter = UseCourseAdapter(false, null)
        mClassAdapter!!.bindToRecyclerView(mRecyclerViewClass)
        mClassAdapter!!.setOnItemClickListener { adapter, view, position ->

        }
        mRecyclerViewStudent!!.layoutManager = GridLayoutManager(this, 3)
        mStudentAdapter = UseCourseAdapter(true, null)
        mStudentAdapter!!.bindToRecyclerView(mRecyclerViewStudent)
        // Child clicks only reach this listener because convert registers btn_delete with
        // addOnClickListener.
        mStudentAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.btn_delete ->{
                    // remove(position) drops the item from the adapter's data and notifies the
                    // grid, so later positions shift down by one.
                    mStudentAdapter?.remove(position)
                }
            }
        }
    }

    override fun initViewListener() {
        mBtnBack!!.setOnClickListener(this)
        mBtnDeadline!!.setOnClickListener(this)
        mBtnSave!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A click that the helper flags as too quick is still sent to analytics but triggers no
        // action, so back or save cannot fire twice from a double tap.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when(v?.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_deadline -> {
                ToastUtils.showShort("选择日期")
            }
            R.id.btn_save -> {
                ToastUtils.showShort("保存")
            }
        }
        // Normal clicks are reported after their action. Every path through onClick reports the
        // click exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * isStudent is read on each bind, so changing it affects only cells bound afterwards.
     */
    inner class UseCourseAdapter(var isStudent: Boolean, data: List<String>?) : BaseQuickAdapter<String,
            BaseViewHolder>(R.layout.layout_item_use_course, data) {

        override fun convert(helper: BaseViewHolder?, item: String?) {
            if (item == null) return
            helper?.setText(R.id.tv_stu_name, item)
            // setGone shows the button when isStudent is true and removes it from the layout when
            // it is false. Class cells therefore take no space for it.
            helper?.setGone(R.id.btn_delete, isStudent)
            // Registered for every cell. In class cells the button is gone and cannot be tapped,
            // so only student cells produce delete events.
            helper?.addOnClickListener(R.id.btn_delete)
        }
    }
}
