/*
 * Runs a two-step selection screen: students first, then classes. The student fragment is added at
 * start, and the Next button either moves to the class step or calls the class fragment's
 * submit(). Previous returns to the student step. Both fragments report their counts back through
 * onStuSelect and onClassSelect, which store the counts and refresh the count label and the Next
 * button. The stored counts also restore the label when switching steps and decide whether
 * cancelling asks for confirmation.
 */
package com.xh.smartclasstch.objectmanager.ui.impl

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.business_module.db.Student
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.CacheHelper
import com.xh.common.util.gone
import com.xh.common.util.show
import com.xh.common.util.ToastUtils
import com.xh.smartclasstch.R

import frame.activity.FrameActivity
import frame.fragment.BaseFragment
import frame.view.alpha.AlphaTextView

class SelectStuAndClassActivity : FrameActivity() {
    /**
     * Each fragment is created once per activity. stuFrag is only hidden when leaving the student
     * step, so its selection survives. classFrag is removed on Previous and added again on Next.
     */
    private val stuFrag = SelectStuFragment()
    private val classFrag = SelectClassFragment()
    /**
     * Tells the Next handler which step is active. It is assigned in initView before any click can
     * run.
     */
    private lateinit var curFrag: BaseFragment
    /**
     * The last counts reported by the fragments. Switching steps feeds them back into onStuSelect
     * or onClassSelect to rebuild the label.
     */
    private var stuCount = 0
    private var classCount = 0 //班级数
    private var isSelectClassAll = false //班级已全选
    private var students: ArrayList<Student>? = null
    /**
     * Stays 0 when the intent has no "classId" extra.
     */
    var classId: Long = 0

    fun getStuIdList(): ArrayList<Long> {
        return stuFrag.stuIdList
    }

    fun setStudents(students: ArrayList<Student>?) {
        this.students = students
    }

    fun getStudents(): ArrayList<Student>? {
        return students
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_stu_and_class
    }

    override fun initView() {
        super.initView()
        findViewById<LinearLayout>(R.id.root).setBackgroundColor(0xFFF8F8F8.toInt())
        val dataKey = intent.getLongExtra("key", 0)
        classId = intent.getLongExtra("classId", 0)
        // The student list comes from the memory cache under the intent's "key" (0 if absent). It
        // is stored before stuFrag is added, because the fragment reads getStudents() when its
        // view is created.
        setStudents(CacheHelper.getInstance().getAndRemoveDataFromMemCache(dataKey) as ArrayList<Student>?)

        findViewById<TextView>(R.id.tvSelectStuIndex).isSelected = true
        findViewById<ImageView>(R.id.ivSelectAll).isSelected = false
        curFrag = stuFrag
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of it being lost if the activity is restored.
        supportFragmentManager.beginTransaction()
                .add(R.id.flContainer, stuFrag)
                .commitAllowingStateLoss()

        findViewById<AlphaTextView>(R.id.tvCancel).setOnClickListener { onCancel() }
        findViewById<AlphaTextView>(R.id.tvPrevious).setOnClickListener {
            findViewById<AlphaTextView>(R.id.tvNext).text = "下一步"
            findViewById<AlphaTextView>(R.id.tvPrevious).visibility = View.GONE
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            findViewById<LinearLayout>(R.id.root).setBackgroundColor(0xFFF8F8F8.toInt())
            curFrag = stuFrag
            // stuFrag is shown again rather than re-added, so its adapter keeps the earlier
            // selection.
            supportFragmentManager.beginTransaction()
                    .show(stuFrag)
                    .remove(classFrag)
                    .commitAllowingStateLoss()
            //还原步骤指示
            findViewById<TextView>(R.id.tvSelectClass).setTextColor(resources.getColor(R.color.color_999999))
            findViewById<TextView>(R.id.tvSelectClassIndex).isSelected = false
            findViewById<TextView>(R.id.tvSelectClassIndex).setTextColor(resources.getColor(R.color.color_999999))
            findViewById<TextView>(R.id.tvSelectAll).gone()
            findViewById<ImageView>(R.id.ivSelectAll).gone()
            // Restores the student count text and the Next enabled state from the stored stuCount.
            onStuSelect(stuCount)
        }
        findViewById<AlphaTextView>(R.id.tvNext).setOnClickListener {
            if (curFrag == stuFrag) {
                // This guards advancing with no student selected, although onStuSelect already
                // disables Next when the count is 0.
                if (getStuIdList().isEmpty()) {
                    ToastUtils.showShort("请选择学生")
                    return@setOnClickListener
                }
                findViewById<LinearLayout>(R.id.root).setBackgroundResource(R.drawable.teacher_classroom_mainbg)
                curFrag = classFrag
                // Hiding instead of removing stuFrag keeps getStuIdList() readable while the class
                // step is shown.
                supportFragmentManager.beginTransaction()
                        .hide(stuFrag)
                        .add(R.id.flContainer, classFrag)
                        .commitAllowingStateLoss()
                findViewById<AlphaTextView>(R.id.tvNext).text = "提交"
                findViewById<AlphaTextView>(R.id.tvPrevious).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                //标记步骤指示
                findViewById<TextView>(R.id.tvSelectClass).setTextColor(resources.getColor(R.color.cloud_bean_main_color))
                findViewById<TextView>(R.id.tvSelectClassIndex).isSelected = true
                findViewById<TextView>(R.id.tvSelectClassIndex).setTextColor(resources.getColor(R.color.white))
                // Re-applies the stored class state. On first entry both values are 0 and false,
                // so the label shows 0 and Next is disabled.
                onClassSelect(classCount, isSelectClassAll)
                findViewById<TextView>(R.id.tvSelectAll).show()
                findViewById<ImageView>(R.id.ivSelectAll).show()
            } else {
                classFrag.submit()
            }
        }
        findViewById<ImageView>(R.id.ivSelectAll).setOnClickListener {
            // Passes the opposite of the checkbox's current state. The checkbox itself changes
            // only when the fragment calls onClassSelect back.
            classFrag.selectAll(!findViewById<ImageView>(R.id.ivSelectAll).isSelected)
        }
        findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
            classFrag.selectAll(!findViewById<ImageView>(R.id.ivSelectAll).isSelected)
        }
    }

    private fun onCancel() {
        // Leaves without a dialog only when neither step has reported a selection. For example,
        // stuCount 2 with classCount 0 still asks for confirmation.
        if (stuCount <= 0 && classCount <= 0) {
            finish()
        } else {
            CommonDialogHelper.getInstance()
                    .setMsgContent("确认放弃当前操作?")
                    .setFirstButtonText("再想想")
                    .setSecButtonText("确认退出")
                    .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                        override fun firstButtonClick() {}
                        override fun secButtonClick() {
                            finish()
                        }
                    }).show()
        }
    }

    override fun onBackPressed() {
        // The back key goes through the same confirmation logic as the cancel button.
        onCancel()
    }

    /**
     * Called by stuFrag after every item click and by the Previous handler.
     */
    fun onStuSelect(count: Int) {
        stuCount = count
        // Html.fromHtml renders the number in a darker colour. For example, count 3 puts "3"
        // inside a #333333 font tag.
        findViewById<TextView>(R.id.tvSelectCount).text = Html.fromHtml(String.format("已选择 <font color=#333333>%d</font> 人", count))
        findViewById<AlphaTextView>(R.id.tvNext).isEnabled = (count != 0)
    }

    fun onClassSelect(count: Int, isSelectAll: Boolean) {
        classCount = count
        isSelectClassAll = isSelectAll
        // A count of 0 forces "not all selected" even if the caller passed true, so the checkbox
        // never shows checked on an empty selection.
        if (count == 0) isSelectClassAll = false
        findViewById<ImageView>(R.id.ivSelectAll).isSelected = isSelectClassAll
        if (isSelectClassAll) {
            findViewById<ImageView>(R.id.ivSelectAll).setImageResource(R.mipmap.comm_checkbox_select)
        } else findViewById<ImageView>(R.id.ivSelectAll).setImageResource(R.mipmap.comm_checkbox_default)
        findViewById<TextView>(R.id.tvSelectCount).text = Html.fromHtml(String.format("已选择 <font color=#333333>%d</font> 堂", count))
        findViewById<AlphaTextView>(R.id.tvNext).isEnabled = (count != 0)
    }

    /**
     * @Description 设置总数据量
     */
    fun setMaxCount(max: Int) {
        // Builds the select-all label with the total. For example, max 12 gives "全选(12)".
        findViewById<TextView>(R.id.tvSelectAll).text = "全选($max)"
    }
}
