/*
 * Implements a popup filter panel with two date ranges, for creation and for class time, plus a
 * three-column grid of classes loaded from the local database. A caller seeds state with setInfo,
 * shows the popup, and after the confirm button runs onConfirm reads the chosen ranges through the
 * four getters and curClassId. Date picking goes through showChooseDate, whose callback writes
 * createDays or upClassDays and relabels the matching TextView. hasChange is set by every edit and
 * reset only in showAsDropDown.
 */
package com.xh.smartclasstch.homepage.ui

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.db.ClassDetail
import com.xh.business_module.dbhelper.ClassDetailDaoHelper
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper
import com.xh.business_module.weiget.calendar.DateSelectDialogFragment
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.util.Utils
import com.xh.common.util.gone
import com.xh.common.util.parentView
import com.xh.common.util.show
import com.xh.smartclasstch.R
import com.xh.xhcore.common.util.DensityUtil

/**
 * context must be a FragmentActivity when a date row is clicked, because showChooseDate casts it
 * to reach the support fragment manager.
 */
class ClassroomFilterPopWindow(var context: Context) : PopupWindow(context) {

    private lateinit var tvCreateTime: TextView
    private lateinit var ivClearCreate: ImageView

    private lateinit var tvUpClassTime: TextView
    private lateinit var ivClearUpClass: ImageView

    private lateinit var rvClassList: RecyclerView

    /**
     * A null range means no date filter; the label then shows 全部 and the getters return 0.
     */
    var createDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>? = null
    var upClassDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>? = null

    /**
     * Set to true by clearing a range, picking a range or choosing a different class, and never
     * set back to false by those actions.
     */
    var hasChange = false
    var curClassId: Long = 0

    var onConfirm: Runnable? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_classroom_filter, null)
        width = DensityUtil.dp2px(392f)

        isOutsideTouchable = false
        setBackgroundDrawable(BitmapDrawable())

        rvClassList = contentView.findViewById(R.id.classList)
        // getClassList runs here and again in the MyAdapter constructor. With more than 12 entries
        // (four grid rows of three), the list height is fixed at 220dp instead of wrapping its
        // content.
        if (getClassList().size > 12) {
            val layoutParams = rvClassList.layoutParams
            layoutParams.height = DensityUtil.dp2px(220f)
            rvClassList.layoutParams = layoutParams
        }

        ivClearCreate = contentView.findViewById(R.id.ivClearCreate)
        ivClearUpClass = contentView.findViewById(R.id.ivClearUpClass)

        // This listener, and the next one, uses tvCreateTime or tvUpClassTime before they are
        // assigned below; that only works because the lambdas run on click, after init has
        // finished.
        ivClearCreate.setOnClickListener {
            hasChange = true
            tvCreateTime.text = "全部"
            createDays = null
            it.gone()
        }

        ivClearUpClass.setOnClickListener {
            hasChange = true
            tvUpClassTime.text = "全部"
            upClassDays = null
            it.gone()
        }

        tvCreateTime = contentView.findViewById(R.id.tvCreateTime)
        tvCreateTime.parentView().setOnClickListener {
            showChooseDate(tvCreateTime, createDays, false, 0x66000000)
        }

        tvUpClassTime = contentView.findViewById(R.id.tvUpClassTime)
        tvUpClassTime.parentView().setOnClickListener {
            showChooseDate(tvUpClassTime, upClassDays, true, 0xFF000000.toInt())
        }

        rvClassList.addItemDecoration(GridDividerItemDecoration(DensityUtil.dp2px(10f), 0))
        rvClassList.layoutManager = GridLayoutManager(this.context, 3)
        val adapter = MyAdapter()
        // Tapping the already selected class does nothing; otherwise the whole grid is rebound so
        // that convert moves the highlight to the new curClassId.
        adapter.setOnItemClickListener { _, _, position ->
            if (curClassId != adapter.data[position].classId) {
                hasChange = true
                curClassId = adapter.data[position].classId
                adapter.notifyDataSetChanged()
            }
        }
        rvClassList.adapter = adapter

        contentView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // The popup is dismissed before onConfirm runs, so the callback reads the final getters
        // and curClassId after the window is gone.
        contentView.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            onConfirm?.run()
        }
    }

    fun getCreateTimeStart(): Long {
        return createDays?.let { selectedDays ->
            selectedDays.first.date.time
        } ?: 0
    }

    fun getCreateTimeEnd(): Long {
        // Adds 86,399,000 ms (24 hours minus one second) to the last day's time, so the end bound
        // covers that whole day. The same step is used in getUpClassTimeEnd.
        return createDays?.let { selectedDays ->
            selectedDays.last.date.time + 86399000
        } ?: 0
    }

    fun getUpClassTimeStart(): Long {
        return upClassDays?.let { selectedDays ->
            selectedDays.first.date.time
        } ?: 0
    }

    fun getUpClassTimeEnd(): Long {
        return upClassDays?.let { selectedDays ->
            selectedDays.last.date.time + 86399000
        } ?: 0
    }

    /**
     * Seeds the popup from caller state without touching hasChange, then syncs the clear icons,
     * both labels and the grid highlight.
     */
    fun setInfo(createDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>?,
                upClassDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>?,
                curClassId: Long) {
        this.createDays = createDays
        this.upClassDays = upClassDays
        this.curClassId = curClassId
        // Clear icons are hidden here for empty ranges and shown for set ones. They are also shown
        // once a date is picked in showChooseDate.
        if (createDays == null) {
            ivClearCreate.gone()
        } else {
            ivClearCreate.show()
        }
        if (upClassDays == null) {
            ivClearUpClass.gone()
        } else {
            ivClearUpClass.show()
        }
        setTime(tvCreateTime, createDays)
        setTime(tvUpClassTime, upClassDays)
        rvClassList.adapter?.notifyDataSetChanged()
    }

    private fun setTime(textView: TextView, days: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>?) {
        if (days == null) {
            textView.text = "全部"
            return
        }
        // A range with a missing endpoint leaves the label as it was.
        if (days.first == null || days.last == null) return

        days?.let { selectedDays ->
            selectedDays.first?.let { first ->
                selectedDays.last?.let { last ->
                    if (first.year == last.year && first.month == last.month && first.day == last.day) {
                        textView.text = String.format("%d.%02d.%02d", first.year, first.month + 1, first.day)
                    } else {
                        textView.text = String.format("%d.%02d.%02d - %d.%02d.%02d", first.year, first.month + 1, first.day,
                                last.year, last.month + 1, last.day)
                    }
                }

            }

        }
    }

    /**
     * The list starts with a synthetic 全部 entry whose classId is left at the ClassDetail default.
     * After it come only the classes whose student-relation query returns at least one row, in the
     * order queryClassList gives.
     */
    private fun getClassList(): ArrayList<ClassDetail> {
        val result = ArrayList<ClassDetail>()
        val allClass = ClassDetail()
        allClass.className = "全部"
        result.add(allClass)
        val queryClassList = ClassDetailDaoHelper.getInstance().queryClassList(false)
        queryClassList.forEach { classDetail ->
            val queryList = ClassStudentRelationDaoHelper.getInstance().queryList(classDetail.classId)
            if (queryList.size > 0) {
                result.add(classDetail)
            }
        }
        return result
    }

    private inner class MyAdapter : BaseQuickAdapter<ClassDetail, BaseViewHolder>(
            R.layout.item_filter_class,
            getClassList()) {

        /**
         * Pixel bounds for auto-sizing class names: the text must fit within 106dp and uses a size
         * between 16dp and 20dp.
         */
        val maxWidth = DensityUtil.dp2px(106f)
        val maxSize = DensityUtil.dp2px(20f)
        val minSize = DensityUtil.dp2px(16f)
        val paint = Paint()

        override fun convert(helper: BaseViewHolder, item: ClassDetail) {
            val textView = helper.getView<TextView>(R.id.tvName)
            if (item.classId == curClassId) {
                textView.setBackgroundResource(R.drawable.bg_select_date_select)
                textView.setTextColor(context.resources.getColor(R.color.colorPrimary))
            } else {
                textView.setBackgroundResource(R.drawable.bg_select_date)
                textView.setTextColor(context.resources.getColor(R.color.color_666666))
            }

            textView.text = item.className

            // 逐步缩小字号，直到班级名称能放进最大宽度或达到最小字号
            var i = maxSize + 1
            do {
                paint.textSize = (--i).toFloat()
            } while (paint.measureText(item.className) > maxWidth && i > minSize)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, i.toFloat())
        }
    }

    private fun showChooseDate(textView: TextView,
                               days: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>?,
                               enableFuture: Boolean,
                               normalColor: Int) {
        val context = context as FragmentActivity
        val calendarSelectDialogFragment = DateSelectDialogFragment(days)
        calendarSelectDialogFragment.setEnableFuture(enableFuture)
        calendarSelectDialogFragment.setNormalColor(normalColor)
        calendarSelectDialogFragment.show(context.supportFragmentManager, "calendarSelectDialogFragment")
        // The callback decides which range to update by comparing the passed TextView's identity
        // with tvCreateTime; any other view is treated as the class-time row.
        calendarSelectDialogFragment.setiCalendarSelectCallback{ days2 ->
            if (days2.first == null || days2.last == null) {
                return@setiCalendarSelectCallback
            }
            hasChange = true
            setTime(textView, days2)
            if (textView == tvCreateTime) {
                createDays = days2
                ivClearCreate.show()
            } else {
                upClassDays = days2
                ivClearUpClass.show()
            }
        }
    }

    /**
     * Only this entry point resets hasChange; show(anchor) goes through showAtLocation and skips
     * both the reset and the focus handling.
     */
    override fun showAsDropDown(anchor: View) {
        hasChange = false
        // The window is made non-focusable while it is added. The immersive flags are then applied
        // to the content view, focusability is restored, and update() pushes the restored flag to
        // the live window.
        val temp = isFocusable
        beforeShow()
        super.showAsDropDown(anchor)
        afterShow(temp)
    }

    fun show(anchor: View) {
        // Utils.calculatePopWindowPos returns the x offset at index 0 and the y offset at index 1,
        // which are applied with TOP gravity.
        val calculatePopWindowPos = Utils.calculatePopWindowPos(anchor, contentView)
        showAtLocation(anchor, Gravity.TOP, calculatePopWindowPos[0], calculatePopWindowPos[1])
    }


    /**
     * 在 PopupWindow显示之后需要调用
     */
    private fun afterShow(tempFocusable: Boolean) {
        hideNavigationBar(contentView)
        isFocusable = tempFocusable
        update()
    }

    /**
     * 在 PopupWindow显示之前需要调用
     */
    private fun beforeShow() {
        isFocusable = false
    }

    protected fun hideNavigationBar(view: View) {
        setSystemUiVisibly(view)
    }

    /**
     * 以沉浸式粘性模式隐藏导航栏
     */
    private fun setSystemUiVisibly(view: View) {
        // The sticky immersive flag lets the navigation bar reappear temporarily on swipe and then
        // hide again. The layout flags keep the content laid out as if the bar were hidden.
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
}
